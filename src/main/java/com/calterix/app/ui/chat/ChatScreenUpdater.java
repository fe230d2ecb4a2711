package com.calterix.app.ui.chat;

/** Recomposition entry point for {@link ChatScreenKt#SendButton}. */
public final class ChatScreenUpdater implements kotlin.jvm.functions.Function2 {
    public final boolean enabled;
    public final boolean generating;
    public final androidx.compose.ui.graphics.vector.ImageVector modifier;
    public final kotlin.jvm.functions.Function0 onSend;
    public final kotlin.jvm.functions.Function0 onStop;
    public final int changed;

    public ChatScreenUpdater(boolean enabled, boolean generating, androidx.compose.ui.graphics.vector.ImageVector modifier, kotlin.jvm.functions.Function0 onSend, kotlin.jvm.functions.Function0 onStop,
            int changed) {
        this.enabled = enabled;
        this.generating = generating;
        this.modifier = modifier;
        this.onSend = onSend;
        this.onStop = onStop;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) changedArg).intValue();
        // changedArg only has to be an Integer; its value is unused. Bit 0 of changed is set
        // before W, so 0 becomes 1 and odd values pass through unchanged.
        int updatedChanged = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        ChatScreenKt.SendButton(this.enabled, this.generating, this.modifier, this.onSend, this.onStop, composer, updatedChanged);
        return kotlin.Unit.INSTANCE;
    }
}
