package com.calterix.app.ui.main;

import O.d0_2;

public final class ModeSelectAndCloseAction implements T3.a {
    public final int index;
    public final DrawerController controller;
    public final d0_2 scope;
    public final d0_2 sessionState;

    public ModeSelectAndCloseAction(DrawerController drawerController, d0_2 firstState, d0_2 secondState, int i) {
        this.index = i;
        this.controller = drawerController;
        this.scope = firstState;
        this.sessionState = secondState;
    }

    @Override
    public final Object c() {
        // The mode is set before the drawer closes. Index 0 picks Image and any other index picks
        // Video, both with a null session.
        switch (this.index) {
            case 0:
                MainScreenKt.setModeAndSession(this.scope, this.sessionState, MainMode.Image, null);
                this.controller.close();
                break;
            default:
                MainScreenKt.setModeAndSession(this.scope, this.sessionState, MainMode.Video, null);
                this.controller.close();
                break;
        }
        return G3.n_2.a;
    }
}
