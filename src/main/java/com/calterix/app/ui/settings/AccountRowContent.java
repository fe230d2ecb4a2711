/*
 * Holds the arguments of one AccountRow call and draws that row again each time j is called with a
 * composer. The constructor stores the three strings, two booleans, two actions and two flag ints
 * as given. j passes them back to AccountSwitcherKt.AccountRow in the same order and returns
 * G3.n_2.a.
 */
package com.calterix.app.ui.settings;

public final class AccountRowContent implements T3.e_2 {
    public final String name;
    public final String email;
    public final String avatar;
    public final boolean enabled;
    public final boolean visible;
    public final T3.a onLongClick;
    public final T3.a onClick;
    public final int changedFlags;
    public final int defaultFlags;

    public AccountRowContent(String str, String str2, String str3, boolean enabled, boolean visible, T3.a action, T3.a action2, int i, int i2) {
        this.name = str;
        this.email = str2;
        this.avatar = str3;
        this.enabled = enabled;
        this.visible = visible;
        this.onLongClick = action;
        this.onClick = action2;
        this.changedFlags = i;
        this.defaultFlags = i2;
    }

    /**
     * The first argument must be an O.p_2 and the second a Number, or the casts throw
     * ClassCastException.
     */
    @Override
    public final Object j(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        // Only changedFlags has bit 0 forced on, so 4 arrives as 5; defaultFlags passes through
        // unchanged.
        AccountSwitcherKt.AccountRow(this.name, this.email, this.avatar, this.enabled, this.visible, this.onLongClick, this.onClick, (O.p_2) obj, O.d_2.W(this.changedFlags | 1), this.defaultFlags);
        return G3.n_2.a;
    }
}
