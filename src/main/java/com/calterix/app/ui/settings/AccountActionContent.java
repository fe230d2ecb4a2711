/*
 * Replays one of two settings composables, chosen by the last constructor integer; the other
 * integer is dropped. Index 0 calls CreditField with two strings and a callback, and any other
 * index calls SettingsScreen with three actions.
 */
package com.calterix.app.ui.settings;

public final class AccountActionContent implements T3.e_2 {
    public final int index;
    public final Object first;
    public final Object second;
    public final G3.c_2 tag;

    public AccountActionContent(Object obj, Object obj2, G3.c_2 function, int i, int i2) {
        this.index = i2;
        this.first = obj;
        this.second = obj2;
        this.tag = function;
    }

    @Override
    public final Object j(Object obj, Object obj2) {
        // The untyped fields must hold the types cast in the chosen branch. Each branch passes its
        // own fixed flag constant.
        switch (this.index) {
            case 0:
                ((Number) obj2).intValue();
                AccountScreensKt.CreditField((String) this.first, (String) this.second, (T3.c_2) this.tag, (O.p_2) obj, O.d_2.W(391));
                break;
            default:
                ((Number) obj2).intValue();
                SettingsScreenKt.SettingsScreen((T3.a) this.first, (T3.a) this.second, (T3.a) this.tag, (O.p_2) obj, O.d_2.W(1));
                break;
        }
        return G3.n_2.a;
    }
}
