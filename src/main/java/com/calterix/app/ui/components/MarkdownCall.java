/*
 * Repeats a MarkdownKt.MarkdownText call with the stored message, style, text colour, float value
 * and selection flag, using the composer passed to j.
 */
package com.calterix.app.ui.components;

public final class MarkdownCall implements T3.e_2 {
    public final float $isCurrent;
    public final String $message;
    public final boolean $selected;
    public final a0.o_2 style;
    public final long textColor;

    /**
     * The changed argument is accepted but not stored, so nothing passed here affects the flags
     * used in j.
     */
    public MarkdownCall(String message, a0.o_2 style, long textColor, float isCurrent, boolean selected, int changed) {
        this.$message = message;
        this.style = style;
        this.textColor = textColor;
        this.$isCurrent = isCurrent;
        this.$selected = selected;
    }

    @Override
    public final Object j(Object composerArg, Object changedArg) {
        O.p_2 composer = (O.p_2) composerArg;
        ((Integer) changedArg).getClass();
        // Fixed changed flags; the constructor's value is not used.
        int flags = O.d_2.W(49);
        // Only one flags word is passed; this call takes no default-flags argument.
        MarkdownKt.MarkdownText(this.$message, this.style, this.textColor, this.$isCurrent, this.$selected, composer, flags);
        return G3.n_2.a;
    }
}
