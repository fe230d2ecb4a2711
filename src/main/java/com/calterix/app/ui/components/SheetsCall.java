/*
 * Repeats a SheetsKt.HoneySheet call with the stored dismiss callback, title, visibility flag and
 * W.a content, using the composer passed to j.
 */
package com.calterix.app.ui.components;

public final class SheetsCall implements T3.e_2 {
    public final T3.a $onDismiss;
    public final String $title;
    public final boolean $visible;
    public final W.a content;
    public final int changedFlags;
    public final int defaultFlags;

    public SheetsCall(T3.a onDismiss, String title, boolean visible, W.a content, int changedFlags, int defaultFlags) {
        this.$onDismiss = onDismiss;
        this.$title = title;
        this.$visible = visible;
        this.content = content;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object j(Object composerArg, Object changedArg) {
        O.p_2 composer = (O.p_2) composerArg;
        ((Integer) changedArg).getClass();
        // Bit 0 of changedFlags is set before O.d_2.W, so a stored 0 is sent as 1. The value of
        // changedArg itself is not used.
        int flags = O.d_2.W(this.changedFlags | 1);
        SheetsKt.HoneySheet(this.$onDismiss, this.$title, this.$visible, this.content, composer, flags, this.defaultFlags);
        return G3.n_2.a;
    }
}
