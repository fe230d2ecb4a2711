package com.calterix.app.ui.chat;

/** Recomposition entry point for the welcome screen or the quick action bar. */
public final class ChatScreenEffect implements kotlin.jvm.functions.Function2 {
    public final int variant;
    public final kotlin.jvm.functions.Function1 callback;

    /**
     * The middle int is ignored; only variant decides what is drawn.
     */
    public ChatScreenEffect(kotlin.jvm.functions.Function1 callback, int unused, int variant) {
        this.variant = variant;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int variant = this.variant;
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) changedArg).getClass();
        switch (variant) {
            case 0:
                ChatScreenKt.WelcomeScreen(this.callback, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            // Every variant other than 0 draws the quick action bar. Both paths pass W(1) instead
            // of the incoming changed value.
            default:
                ChatScreenKt.QuickActionsRow(this.callback, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1));
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
