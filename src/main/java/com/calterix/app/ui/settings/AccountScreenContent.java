/*
 * Calls AccountScreensKt.ActivateSheet again with the stored back action; bit 0 of the stored
 * flags is set before conversion, e.g. 0 becomes 1. The flags come first in the constructor.
 */
package com.calterix.app.ui.settings;

public final class AccountScreenContent implements T3.e_2 {
    public final T3.a onBack;
    public final int changedFlags;

    public AccountScreenContent(int i, T3.a action) {
        this.onBack = action;
        this.changedFlags = i;
    }

    @Override
    public final Object j(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        T3.a action = this.onBack;
        AccountScreensKt.ActivateSheet(action, (O.p_2) obj, O.d_2.W(this.changedFlags | 1));
        return G3.n_2.a;
    }
}
