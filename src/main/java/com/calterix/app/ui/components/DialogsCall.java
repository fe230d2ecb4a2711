/*
 * Stores the arguments of a DialogsKt.showConfirmDialog call so that j can repeat that call with
 * the composer it receives. The title, both button labels, the dismissible flag and both callbacks
 * pass through as stored, and defaultFlags goes through as is.
 */
package com.calterix.app.ui.components;

public final class DialogsCall implements T3.e_2 {
    public final String $confirmLabel;
    public final String $dismissLabel;
    public final boolean $dismissible;
    public final T3.a $onConfirm;
    public final T3.a $onDismiss;
    public final String $title;
    public final int changedFlags;
    public final int defaultFlags;

    public DialogsCall(String title, String confirmLabel, String dismissLabel, boolean dismissible, T3.a onConfirm, T3.a onDismiss, int changedFlags, int defaultFlags) {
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
    public final Object j(Object composerArg, Object changedArg) {
        O.p_2 composer = (O.p_2) composerArg;
        ((Integer) changedArg).getClass();
        // changedArg is cast but not used. Bit 0 of the stored changedFlags is set before O.d_2.W,
        // so a stored 4 becomes 5.
        int flags = O.d_2.W(this.changedFlags | 1);
        DialogsKt.showConfirmDialog(this.$title, this.$confirmLabel, this.$dismissLabel, this.$dismissible, this.$onConfirm, this.$onDismiss, composer, flags, this.defaultFlags);
        return G3.n_2.a;
    }
}
