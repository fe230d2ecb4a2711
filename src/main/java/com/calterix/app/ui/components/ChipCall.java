/*
 * Stores every argument of a BasicsKt.chip call so that j can repeat the same call with the
 * composer it is given. j passes defaultFlags on unchanged and changes only changedFlags.
 */
package com.calterix.app.ui.components;

public final class ChipCall implements T3.e_2 {
    public final boolean $checked;
    public final boolean $enabled;
    public final m0.f_2 $modifier;
    public final T3.a $onClick;
    public final int changedFlags;
    public final String label;
    public final a0.o_2 style;
    public final int defaultFlags;

    public ChipCall(String label, a0.o_2 style, boolean checked, boolean enabled, m0.f_2 modifier, T3.a onClick, int changedFlags, int defaultFlags) {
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
    public final Object j(Object composerArg, Object changedArg) {
        O.p_2 composer = (O.p_2) composerArg;
        ((Integer) changedArg).getClass();
        // j casts changedArg to Integer but does not use its value. Bit 0 of the stored
        // changedFlags is set before the call to O.d_2.W, so a stored 6 becomes 7 and 0 becomes 1.
        int flags = O.d_2.W(this.changedFlags | 1);
        BasicsKt.chip(this.label, this.style, this.$checked, this.$enabled, this.$modifier, this.$onClick, composer, flags, this.defaultFlags);
        return G3.n_2.a;
    }
}
