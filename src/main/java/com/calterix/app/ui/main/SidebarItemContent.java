/*
 * Keeps the arguments of SidebarKt.MenuItem, a string, modifier, long id and click action, so the
 * menu item can be drawn again with a composer.
 */
package com.calterix.app.ui.main;

public final class SidebarItemContent implements T3.e_2 {
    public final String query;
    public final m0.f_2 item;
    public final long id;
    public final T3.a onClick;
    public final int changedFlags;
    public final int defaultFlags;

    public SidebarItemContent(String str, m0.f_2 modifier, long j, T3.a action, int i, int i2) {
        this.query = str;
        this.item = modifier;
        this.id = j;
        this.onClick = action;
        this.changedFlags = i;
        this.defaultFlags = i2;
    }

    @Override
    public final Object j(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        String str = this.query;
        m0.f_2 modifier = this.item;
        long j = this.id;
        T3.a action = this.onClick;
        int i = this.defaultFlags;
        // The changed flags get bit 0 set before going through O.d_2.W, while the default flags
        // pass unchanged, e.g. changed 2 becomes 3.
        SidebarKt.MenuItem(str, modifier, j, action, (O.p_2) obj, O.d_2.W(this.changedFlags | 1), i);
        return G3.n_2.a;
    }
}
