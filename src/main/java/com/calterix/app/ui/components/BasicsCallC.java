package com.calterix.app.ui.components;

/**
 * Repeats one BasicsKt.iconTextButton call with the captured text, style, modifier, duration,
 * visibility and click handler.
 */
public final class BasicsCallC implements kotlin.jvm.functions.Function2 {
    public final androidx.compose.ui.graphics.vector.ImageVector $modifier;
    public final kotlin.jvm.functions.Function0 $onClick;
    public final boolean $visible;
    public final String $text;
    public final androidx.compose.ui.Modifier $style;
    public final long duration;
    public final int changedFlags;
    public final int defaultFlags;

    public BasicsCallC(String text, androidx.compose.ui.Modifier style, androidx.compose.ui.graphics.vector.ImageVector modifier, long duration, boolean visible, kotlin.jvm.functions.Function0 onClick, int changedFlags, int defaultFlags) {
        this.$text = text;
        this.$style = style;
        this.$modifier = modifier;
        this.duration = duration;
        this.$visible = visible;
        this.$onClick = onClick;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // changedArg only has to be an Integer, and its value is discarded.
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) changedArg).getClass();
        // The stored flags get bit 0 set; for example, 2 becomes 3.
        int flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        BasicsKt.iconTextButton(this.$text, this.$style, this.$modifier, this.duration, this.$visible, this.$onClick, composer, flags, this.defaultFlags);
        return kotlin.Unit.INSTANCE;
    }
}
