/*
 * Zero-argument callback that opens or closes a drawer controller, chosen by an index fixed at
 * construction.
 */
package com.calterix.app.ui.main;

public final class DrawerToggleAction implements kotlin.jvm.functions.Function0 {
    public final int index;
    public final DrawerController controller;

    public DrawerToggleAction(DrawerController drawerController, int i) {
        this.index = i;
        this.controller = drawerController;
    }

    @Override
    public final Object invoke() {
        int i = this.index;
        DrawerController drawerController = this.controller;
        // Index 0 closes the drawer, and every other value, for example 1 or -1, opens it.
        switch (i) {
            case 0:
                drawerController.close();
                break;
            default:
                drawerController.open();
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
