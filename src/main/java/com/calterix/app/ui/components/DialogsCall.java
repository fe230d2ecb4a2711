package com.calterix.app.ui.components;

/**
 * Repeats DialogsKt.showConfirmDialog with the captured title, both labels, the dismissible flag
 * and both callbacks.
 */
public final class DialogsCall implements kotlin.jvm.functions.Function2 {
    public final String $confirmLabel;
    public final String $dismissLabel;
    public final boolean $dismissible;
    public final kotlin.jvm.functions.Function0 $onConfirm;
    public final kotlin.jvm.functions.Function0 $onDismiss;
    public final String $title;
    public final int changedFlags;
    public final int defaultFlags;

    public DialogsCall(String title, String confirmLabel, String dismissLabel, boolean dismissible, kotlin.jvm.functions.Function0 onConfirm, kotlin.jvm.functions.Function0 onDismiss, int changedFlags, int defaultFlags) {
        this.$title = title;
        this.$confirmLabel = confirmLabel;
        this.$dismissLabel = dismissLabel;
        this.$dismissible = dismissible;
        this.$onConfirm = onConfirm;
        this.$onDismiss = onDismiss;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // changedArg is checked only for being an Integer, so null or another type throws.
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) changedArg).getClass();
        // Bit 0 is set on the stored flags; for example, 8 becomes 9.
        int flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        DialogsKt.showConfirmDialog(this.$title, this.$confirmLabel, this.$dismissLabel, this.$dismissible, this.$onConfirm, this.$onDismiss, composer, flags, this.defaultFlags);
        return kotlin.Unit.INSTANCE;
    }
}
