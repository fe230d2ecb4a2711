/*
 * One-argument callback that fills a u.i_2 list scope with sidebar rows by handing its stored
 * values to SidebarKt.addSidebarItems. These are the items, the new, search, settings and close
 * actions, the colors, two d0_2 states, a string and the rename and delete callbacks.
 */
package com.calterix.app.ui.main;

import O.d0_2;

import com.calterix.app.ui.theme.HoneyColors;

import java.util.List;

public final class SidebarListContent implements T3.c_2 {
    public final List items;
    public final T3.a onNew;
    public final T3.a onSearch;
    public final T3.a onSettings;
    public final T3.a onClose;
    public final HoneyColors colors;
    public final d0_2 first;
    public final d0_2 second;
    public final String title;
    public final T3.c_2 onRename;
    public final T3.c_2 onDelete;

    /**
     * The selectedID and pendingDelete states are kept in first and second, and filterQuery is
     * kept in title. addSidebarItems receives them in that same order, so the constructor order
     * must match.
     */
    public SidebarListContent(List list, T3.a action, T3.a action2, T3.a action3, T3.a action4, HoneyColors honeyColors, d0_2 selectedID, d0_2 pendingDelete, String filterQuery, T3.c_2 onRename, T3.c_2 onDelete) {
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
    public final Object b(Object obj) {
        T3.c_2 onDelete = this.onDelete;
        // An argument that is not a u.i_2 fails the cast before any items are added.
        u.i_2 listScope = (u.i_2) obj;
        List list = this.items;
        T3.a action = this.onNew;
        T3.a action2 = this.onSearch;
        T3.a action3 = this.onSettings;
        T3.a action4 = this.onClose;
        HoneyColors honeyColors = this.colors;
        // The list scope goes last, after all stored values.
        SidebarKt.addSidebarItems(list, action, action2, action3, action4, honeyColors, this.first, this.second, this.title, this.onRename, onDelete, listScope);
        return G3.n_2.a;
    }
}
