package com.calterix.app.ui.components;

/**
 * Repeats SheetsKt.HoneySheet with the captured dismiss callback, title, visibility and content.
 */
public final class SheetsCall implements kotlin.jvm.functions.Function2 {
    public final kotlin.jvm.functions.Function0 $onDismiss;
    public final String $title;
    public final boolean $visible;
    public final androidx.compose.runtime.internal.ComposableLambdaImpl content;
    public final int changedFlags;
    public final int defaultFlags;

    public SheetsCall(kotlin.jvm.functions.Function0 onDismiss, String title, boolean visible, androidx.compose.runtime.internal.ComposableLambdaImpl content, int changedFlags, int defaultFlags) {
        this.$onDismiss = onDismiss;
        this.$title = title;
        this.$visible = visible;
        this.content = content;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) changedArg).getClass();
        // Bit 0 is always set; for example, 2 becomes 3. defaultFlags passes through unchanged.
        int flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        SheetsKt.HoneySheet(this.$onDismiss, this.$title, this.$visible, (kotlin.jvm.functions.Function3) this.content, composer, flags, this.defaultFlags);
        return kotlin.Unit.INSTANCE;
    }
}
