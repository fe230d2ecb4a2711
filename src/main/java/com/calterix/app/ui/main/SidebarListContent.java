package com.calterix.app.ui.main;

import androidx.compose.runtime.MutableState;

import com.calterix.app.ui.theme.HoneyColors;

import java.util.List;

public final class SidebarListContent implements kotlin.jvm.functions.Function1 {
    public final List items;
    public final kotlin.jvm.functions.Function0 onNew;
    public final kotlin.jvm.functions.Function0 onSearch;
    public final kotlin.jvm.functions.Function0 onSettings;
    public final kotlin.jvm.functions.Function0 onClose;
    public final HoneyColors colors;
    public final MutableState first;
    public final MutableState second;
    public final String title;
    public final kotlin.jvm.functions.Function1 onRename;
    public final kotlin.jvm.functions.Function1 onDelete;

    /**
     * selectedID is stored as first and pendingDelete as second, and addSidebarItems receives them
     * in that order, so swapping the arguments swaps their roles.
     */
    public SidebarListContent(List list, kotlin.jvm.functions.Function0 action, kotlin.jvm.functions.Function0 action2, kotlin.jvm.functions.Function0 action3, kotlin.jvm.functions.Function0 action4, HoneyColors honeyColors, MutableState selectedID, MutableState pendingDelete, String filterQuery, kotlin.jvm.functions.Function1 onRename, kotlin.jvm.functions.Function1 onDelete) {
        this.items = list;
        this.onNew = action;
        this.onSearch = action2;
        this.onSettings = action3;
        this.onClose = action4;
        this.colors = honeyColors;
        this.first = selectedID;
        this.second = pendingDelete;
        this.title = filterQuery;
        this.onRename = onRename;
        this.onDelete = onDelete;
    }

    @Override
    public final Object invoke(Object obj) {
        kotlin.jvm.functions.Function1 onDelete = this.onDelete;
        androidx.compose.foundation.lazy.LazyListScope listScope = (androidx.compose.foundation.lazy.LazyListScope) obj;
        List list = this.items;
        kotlin.jvm.functions.Function0 action = this.onNew;
        kotlin.jvm.functions.Function0 action2 = this.onSearch;
        kotlin.jvm.functions.Function0 action3 = this.onSettings;
        kotlin.jvm.functions.Function0 action4 = this.onClose;
        HoneyColors honeyColors = this.colors;
        // The list scope passed to b goes last, after all captured values. Any object that is not
        // a androidx.compose.foundation.lazy.LazyListScope fails the cast above.
        SidebarKt.addSidebarItems(list, action, action2, action3, action4, honeyColors, this.first, this.second, this.title, this.onRename, onDelete, listScope);
        return kotlin.Unit.INSTANCE;
    }
}
