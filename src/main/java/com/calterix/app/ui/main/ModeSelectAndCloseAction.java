/*
 * Zero-argument callback that sets the main mode to Image or Video with a null session through
 * setModeAndSession, then closes the drawer.
 */
package com.calterix.app.ui.main;

import androidx.compose.runtime.MutableState;

public final class ModeSelectAndCloseAction implements kotlin.jvm.functions.Function0 {
    public final int index;
    public final DrawerController controller;
    public final MutableState scope;
    public final MutableState sessionState;

    /**
     * firstState goes into scope and is the first state argument to setModeAndSession, and
     * secondState is the second, so the argument order matters.
     */
    public ModeSelectAndCloseAction(DrawerController drawerController, MutableState firstState, MutableState secondState, int i) {
        this.index = i;
        this.controller = drawerController;
        this.scope = firstState;
        this.sessionState = secondState;
    }

    @Override
    public final Object invoke() {
        // Index 0 picks Image and any other value picks Video. In both branches the mode is set
        // before the drawer closes.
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
        return kotlin.Unit.INSTANCE;
    }
}
