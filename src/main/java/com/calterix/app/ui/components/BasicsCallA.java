package com.calterix.app.ui.components;

/**
 * Holds every argument of one BasicsKt.iconButton call so the same call can be repeated later with
 * identical values.
 */
public final class BasicsCallA implements kotlin.jvm.functions.Function2 {
    public final boolean $enabled;
    public final androidx.compose.ui.graphics.vector.ImageVector $modifier;
    public final kotlin.jvm.functions.Function0 $onClick;
    public final String $text;
    public final androidx.compose.ui.Modifier style;
    public final float width;
    public final float height;
    public final long colorA;
    public final long colorB;
    public final int changedFlags;
    public final int defaultFlags;

    public BasicsCallA(androidx.compose.ui.graphics.vector.ImageVector modifier, String text, androidx.compose.ui.Modifier style, float width, float height, long colorA, long colorB, boolean enabled, kotlin.jvm.functions.Function0 onClick, int changedFlags, int defaultFlags) {
        this.$modifier = modifier;
        this.$text = text;
        this.style = style;
        this.width = width;
        this.height = height;
        this.colorA = colorA;
        this.colorB = colorB;
        this.$enabled = enabled;
        this.$onClick = onClick;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // The incoming changed value is only cast to Integer and then ignored, so null or another
        // type throws.
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) changedArg).getClass();
        // Bit 0 is always set on the stored flags first; for example, 6 becomes 7.
        int flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        BasicsKt.iconButton(this.$modifier, this.$text, this.style, this.width, this.height, this.colorA, this.colorB, this.$enabled, this.$onClick, composer, flags, this.defaultFlags);
        return kotlin.Unit.INSTANCE;
    }
}
