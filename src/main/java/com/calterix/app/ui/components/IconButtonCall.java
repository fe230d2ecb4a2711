/*
 * Holds the arguments of a BasicsKt.iconButton call and repeats that call when j runs with a
 * composer. The arguments are a modifier, text, style, width, height, two long colours, an enabled
 * flag and a click callback. Only the changed flags are altered: bit 0 is set before O.d_2.W, and
 * defaultFlags is passed on as stored.
 */
package com.calterix.app.ui.components;

public final class IconButtonCall implements T3.e_2 {
    public final boolean $enabled;
    public final m0.f_2 $modifier;
    public final T3.a $onClick;
    public final String $text;
    public final a0.o_2 style;
    public final float width;
    public final float height;
    public final long colorA;
    public final long colorB;
    public final int changedFlags;
    public final int defaultFlags;

    public IconButtonCall(m0.f_2 modifier, String text, a0.o_2 style, float width, float height, long colorA, long colorB, boolean enabled, T3.a onClick, int changedFlags, int defaultFlags) {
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
    public final Object j(Object composerArg, Object changedArg) {
        O.p_2 composer = (O.p_2) composerArg;
        ((Integer) changedArg).getClass();
        int flags = O.d_2.W(this.changedFlags | 1);
        // width and height, and colorA and colorB, are passed by position in that order. Swapping
        // two arguments of the same type would still compile.
        BasicsKt.iconButton(this.$modifier, this.$text, this.style, this.width, this.height, this.colorA, this.colorB, this.$enabled, this.$onClick, composer, flags, this.defaultFlags);
        return G3.n_2.a;
    }
}
