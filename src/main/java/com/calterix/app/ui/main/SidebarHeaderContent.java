/*
 * Stores the sidebar's list, query string, user and eight callbacks, then calls SidebarKt.Sidebar
 * with them whenever j is called with a composer. Six callbacks are T3.a actions, and rename and
 * delete are T3.c_2 functions.
 */
package com.calterix.app.ui.main;

import java.util.List;

public final class SidebarHeaderContent implements T3.e_2 {
    public final List items;
    public final String query;
    public final SidebarUser user;
    public final T3.a onNew;
    public final T3.a onSearch;
    public final T3.a onSettings;
    public final T3.a onClose;
    public final T3.c_2 onRename;
    public final T3.c_2 onDelete;
    public final T3.a onPin;
    public final T3.a onLogout;

    /**
     * The trailing integer is accepted but not kept, because the flags passed on are a fixed
     * constant.
     */
    public SidebarHeaderContent(List list, String str, SidebarUser sidebarUser, T3.a action, T3.a action2, T3.a action3, T3.a action4, T3.c_2 function, T3.c_2 function2, T3.a action5, T3.a action6, int i) {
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
    public final Object j(Object obj, Object obj2) {
        O.p_2 composer = (O.p_2) obj;
        ((Integer) obj2).getClass();
        SidebarKt.Sidebar(this.items, this.query, this.user, this.onNew, this.onSearch, this.onSettings, this.onClose, this.onRename, this.onDelete, this.onPin, this.onLogout, composer, O.d_2.W(905969665));
        return G3.n_2.a;
    }
}
