/*
 * Draws AccountSwitcherSheet again with a stored pair of actions and flag values each time j is
 * called with a composer. The constructor takes the index last but stores it first. j switches on
 * the index before making the call and returns G3.n_2.a.
 */
package com.calterix.app.ui.settings;

public final class AccountSwitcherSheetContent implements T3.e_2 {
    public final int index;
    public final T3.a onFirst;
    public final T3.a onSecond;
    public final int changedFlags;
    public final int defaultFlags;

    /**
     * Argument order matters: i becomes changedFlags, i2 becomes defaultFlags and i3 becomes
     * index, so both flag ints come before the index.
     */
    public AccountSwitcherSheetContent(T3.a action, T3.a action2, int i, int i2, int i3) {
        this.index = i3;
        this.onFirst = action;
        this.onSecond = action2;
        this.changedFlags = i;
        this.defaultFlags = i2;
    }

    @Override
    public final Object j(Object obj, Object obj2) {
        O.p_2 composer = (O.p_2) obj;
        ((Number) obj2).intValue();
        // Both branches make the same AccountSwitcherSheet call, so the index does not change what
        // is drawn. changedFlags still gets bit 0 forced on.
        switch (this.index) {
            case 0:
                T3.a action = this.onFirst;
                int i = this.defaultFlags;
                AccountSwitcherKt.AccountSwitcherSheet(action, this.onSecond, composer, O.d_2.W(this.changedFlags | 1), i);
                break;
            default:
                T3.a action2 = this.onFirst;
                int i2 = this.defaultFlags;
                AccountSwitcherKt.AccountSwitcherSheet(action2, this.onSecond, composer, O.d_2.W(this.changedFlags | 1), i2);
                break;
        }
        return G3.n_2.a;
    }
}
