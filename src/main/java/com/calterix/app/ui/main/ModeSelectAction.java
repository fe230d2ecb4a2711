/*
 * Zero-argument callback that switches the main mode to Image or Video through
 * MainScreenKt.setModeAndSession. It passes both stored states and a null session.
 */
package com.calterix.app.ui.main;

import androidx.compose.runtime.MutableState;

public final class ModeSelectAction implements kotlin.jvm.functions.Function0 {
    public final int index;
    public final MutableState modeState;
    public final MutableState scope;

    /**
     * firstState becomes modeState and is passed first to setModeAndSession, and secondState is
     * passed second, so swapping the arguments swaps their roles.
     */
    public ModeSelectAction(MutableState firstState, MutableState secondState, int i) {
        this.index = i;
        this.modeState = firstState;
        this.scope = secondState;
    }

    @Override
    public final Object invoke() {
        // Index 0 selects Image, and any other index selects Video.
        switch (this.index) {
            case 0:
                MainScreenKt.setModeAndSession(this.modeState, this.scope, MainMode.Image, null);
                break;
            default:
                MainScreenKt.setModeAndSession(this.modeState, this.scope, MainMode.Video, null);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
