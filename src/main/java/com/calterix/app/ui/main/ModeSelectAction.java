package com.calterix.app.ui.main;

import O.d0_2;

public final class ModeSelectAction implements T3.a {
    public final int index;
    public final d0_2 modeState;
    public final d0_2 scope;

    /**
     * firstState becomes modeState and secondState becomes scope, and setModeAndSession receives
     * them in that order, so swapping the arguments swaps their roles.
     */
    public ModeSelectAction(d0_2 firstState, d0_2 secondState, int i) {
        this.index = i;
        this.modeState = firstState;
        this.scope = secondState;
    }

    @Override
    public final Object c() {
        // Index 0 selects Image and any other index selects Video; the session argument is always
        // null.
        switch (this.index) {
            case 0:
                MainScreenKt.setModeAndSession(this.modeState, this.scope, MainMode.Image, null);
                break;
            default:
                MainScreenKt.setModeAndSession(this.modeState, this.scope, MainMode.Video, null);
                break;
        }
        return G3.n_2.a;
    }
}
