package com.calterix.app.ui.main;

import java.util.List;

public final class SidebarHeaderContent implements kotlin.jvm.functions.Function2 {
    public final List items;
    public final String query;
    public final SidebarUser user;
    public final kotlin.jvm.functions.Function0 onNew;
    public final kotlin.jvm.functions.Function0 onSearch;
    public final kotlin.jvm.functions.Function0 onSettings;
    public final kotlin.jvm.functions.Function0 onClose;
    public final kotlin.jvm.functions.Function1 onRename;
    public final kotlin.jvm.functions.Function1 onDelete;
    public final kotlin.jvm.functions.Function0 onPin;
    public final kotlin.jvm.functions.Function0 onLogout;

    public SidebarHeaderContent(List list, String str, SidebarUser sidebarUser, kotlin.jvm.functions.Function0 action, kotlin.jvm.functions.Function0 action2, kotlin.jvm.functions.Function0 action3, kotlin.jvm.functions.Function0 action4, kotlin.jvm.functions.Function1 function, kotlin.jvm.functions.Function1 function2, kotlin.jvm.functions.Function0 action5, kotlin.jvm.functions.Function0 action6, int i) {
        this.items = list;
        this.query = str;
        this.user = sidebarUser;
        this.onNew = action;
        this.onSearch = action2;
        this.onSettings = action3;
        this.onClose = action4;
        this.onRename = function;
        this.onDelete = function2;
        this.onPin = action5;
        this.onLogout = action6;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).getClass();
        // Sidebar always receives the constant 905969665 as flags, whatever int the constructor
        // was given. obj2 must be an Integer, not just any Number.
        SidebarKt.Sidebar(this.items, this.query, this.user, this.onNew, this.onSearch, this.onSettings, this.onClose, this.onRename, this.onDelete, this.onPin, this.onLogout, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(905969665), 0);
        return kotlin.Unit.INSTANCE;
    }
}
