/*
 * Stores the send button's inputs so j can draw it again with a given composer, setting the lowest
 * bit of the stored changed word on each call.
 */
package com.calterix.app.ui.chat;

/** Recomposition entry point for {@link ChatScreenKt#SendButton}. */
public final class SendButtonContent implements T3.e_2 {
    public final boolean enabled;
    public final boolean generating;
    public final m0.f_2 modifier;
    public final T3.a onSend;
    public final T3.a onStop;
    public final int changed;

    public SendButtonContent(boolean enabled, boolean generating, m0.f_2 modifier, T3.a onSend, T3.a onStop,
            int changed) {
        this.enabled = enabled;
        this.generating = generating;
        this.modifier = modifier;
        this.onSend = onSend;
        this.onStop = onStop;
        this.changed = changed;
    }

    @Override
    public final Object j(Object composerArg, Object changedArg) {
        O.p_2 composer = (O.p_2) composerArg;
        ((Integer) changedArg).intValue();
        int updatedChanged = O.d_2.W(this.changed | 1);
        ChatScreenKt.SendButton(this.enabled, this.generating, this.modifier, this.onSend, this.onStop, composer, updatedChanged);
        return G3.n_2.a;
    }
}
