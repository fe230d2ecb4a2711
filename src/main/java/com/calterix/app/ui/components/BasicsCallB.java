package com.calterix.app.ui.components;

/**
 * Holds one BasicsKt.chip call's arguments so the call can be repeated with the same values.
 */
public final class BasicsCallB implements kotlin.jvm.functions.Function2 {
    public final boolean $checked;
    public final boolean $enabled;
    public final androidx.compose.ui.graphics.vector.ImageVector $modifier;
    public final kotlin.jvm.functions.Function0 $onClick;
    public final int changedFlags;
    public final String label;
    public final androidx.compose.ui.Modifier style;
    public final int defaultFlags;

    public BasicsCallB(String label, androidx.compose.ui.Modifier style, boolean checked, boolean enabled, androidx.compose.ui.graphics.vector.ImageVector modifier, kotlin.jvm.functions.Function0 onClick, int changedFlags, int defaultFlags) {
        this.label = label;
        this.style = style;
        this.$checked = checked;
        this.$enabled = enabled;
        this.$modifier = modifier;
        this.$onClick = onClick;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Only the Integer cast of the incoming value matters, so null or another type throws.
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) changedArg).getClass();
        // Bit 0 is forced on, so stored 4 becomes 5, while defaultFlags passes through unchanged.
        int flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        BasicsKt.chip(this.label, this.style, this.$checked, this.$enabled, this.$modifier, this.$onClick, composer, flags, this.defaultFlags);
        return kotlin.Unit.INSTANCE;
    }
}
