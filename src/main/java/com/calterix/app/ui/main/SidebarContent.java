/*
 * Replays one of three sidebar composables, picked by the constructor's last integer. The other
 * integer is not stored.
 */
package com.calterix.app.ui.main;

public final class SidebarContent implements T3.e_2 {
    public final int index;
    public final Object scope;
    public final Object second;
    public final G3.c_2 tag;

    public SidebarContent(Object drawerController, Object composableLambda, G3.c_2 tag, int i, int i2) {
        this.index = i2;
        this.scope = drawerController;
        this.second = composableLambda;
        this.tag = tag;
    }

    @Override
    public final Object j(Object composer, Object index) {
        O.p_2 composer2 = (O.p_2) composer;
        // 0 lays out the side drawer from a controller and two W.a contents, and 1 shows the
        // conversation context menu for a MenuTarget. Any other value draws a navigation item from
        // a modifier, a string and a click action. The stored Objects must match the casts of the
        // chosen branch, or a ClassCastException is thrown. Each branch passes its own fixed flag
        // constant rather than stored flags.
        switch (this.index) {
            case 0:
                ((Number) index).intValue();
                SideDrawerKt.SideDrawerLayout((DrawerController) this.scope, (W.a) this.second, (W.a) this.tag, composer2, O.d_2.W(433));
                break;
            case 1:
                ((Number) index).intValue();
                SidebarKt.ConversationContextMenu((MenuTarget) this.scope, (T3.c_2) this.second, (T3.a) this.tag, composer2, O.d_2.W(385));
                break;
            default:
                ((Number) index).intValue();
                SidebarKt.NavigationItem((m0.f_2) this.scope, (String) this.second, (T3.a) this.tag, composer2, O.d_2.W(49));
                break;
        }
        return G3.n_2.a;
    }
}
