/*
 * Draws the welcome screen for variant 0 or the quick action bar for any other variant, passing
 * the same stored callback to either.
 */
package com.calterix.app.ui.chat;

/** Recomposition entry point for the welcome screen or the quick action bar. */
public final class WelcomeOrQuickActionBarContent implements T3.e_2 {
    public final int variant;
    public final T3.c_2 callback;

    public WelcomeOrQuickActionBarContent(T3.c_2 callback, int unused, int variant) {
        this.variant = variant;
        this.callback = callback;
    }

    @Override
    public final Object j(Object composerArg, Object changedArg) {
        int variant = this.variant;
        O.p_2 composer = (O.p_2) composerArg;
        ((Integer) changedArg).getClass();
        switch (variant) {
            case 0:
                // Unlike the other entry points, these two take the flag word and the composer
                // before the callback; both pass the constant 1 through W.
                ChatScreenKt.WelcomeScreen(O.d_2.W(1), composer, this.callback);
                break;
            default:
                ChatScreenKt.QuickActionBar(O.d_2.W(1), composer, this.callback);
                break;
        }
        return G3.n_2.a;
    }
}
