/*
 * Writes into one state holder a value picked by index. Indexes 0 to 3 clear it to null, 4 to 13
 * store a fixed string key, and any other index flips a stored Boolean.
 */
package com.calterix.app.ui.settings;

import O.d0_2;

public final class SettingsStateAction implements T3.a {
    public final int index;
    public final d0_2 state;

    public SettingsStateAction(d0_2 valueState, int i) {
        this.index = i;
        this.state = valueState;
    }

    @Override
    public final Object c() {
        // Each index from 4 to 13 stores its own key, e.g. index 9 stores "credits" and 13 stores
        // "clearChats". The same holder must accept strings for those indexes.
        switch (this.index) {
            case 0:
                this.state.setValue(null);
                break;
            case 1:
                this.state.setValue(null);
                break;
            case 2:
                this.state.setValue(null);
                break;
            case 3:
                this.state.setValue(null);
                break;
            case 4:
                this.state.setValue("token");
                break;
            case 5:
                this.state.setValue("activate");
                break;
            case 6:
                this.state.setValue("accounts");
                break;
            case 7:
                this.state.setValue("pair");
                break;
            case 8:
                this.state.setValue("redeem");
                break;
            case 9:
                this.state.setValue("credits");
                break;
            case 10:
                this.state.setValue("nickname");
                break;
            case 11:
                this.state.setValue("logout");
                break;
            case 12:
                this.state.setValue("theme");
                break;
            case 13:
                this.state.setValue("clearChats");
                break;
            // The current value must be a non-null Boolean. A null throws NullPointerException
            // when unboxed, and a string such as "token" fails the cast, so this index fits only a
            // Boolean state.
            default:
                // toggles the boolean held by the state
                this.state.setValue(Boolean.valueOf(!((Boolean) this.state.getValue()).booleanValue()));
                break;
        }
        return G3.n_2.a;
    }
}
