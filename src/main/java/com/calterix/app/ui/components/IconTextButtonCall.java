/*
 * Stores a BasicsKt.iconTextButton call and repeats it in j with the composer it receives. The
 * stored arguments are text, style, modifier, a long duration, a visibility flag and a click
 * callback.
 */
package com.calterix.app.ui.components;

public final class IconTextButtonCall implements T3.e_2 {
    public final m0.f_2 $modifier;
    public final T3.a $onClick;
    public final boolean $visible;
    public final String $text;
    public final a0.o_2 $style;
    public final long duration;
    public final int changedFlags;
    public final int defaultFlags;

    public IconTextButtonCall(String text, a0.o_2 style, m0.f_2 modifier, long duration, boolean visible, T3.a onClick, int changedFlags, int defaultFlags) {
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
    public final Object j(Object composerArg, Object changedArg) {
        O.p_2 composer = (O.p_2) composerArg;
        ((Integer) changedArg).getClass();
        // The value of changedArg is ignored. The stored changedFlags with bit 0 set is what
        // reaches O.d_2.W, so 8 becomes 9, and defaultFlags is passed unchanged.
        int flags = O.d_2.W(this.changedFlags | 1);
        BasicsKt.iconTextButton(this.$text, this.$style, this.$modifier, this.duration, this.$visible, this.$onClick, composer, flags, this.defaultFlags);
        return G3.n_2.a;
    }
}
