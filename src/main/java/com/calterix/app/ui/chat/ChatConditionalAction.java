/*
 * Runs one of two branches chosen by variant, and inside each branch condition picks one of two
 * outcomes. Variant 0 calls c on one of two captured actions. Any other variant replaces the value
 * of a set state with the result of G_2.r or G_2.v, applied to the current set and the key.
 */
package com.calterix.app.ui.chat;

import H3.G_2;

import O.d0_2;

import java.util.Set;

/** Runs one of two actions, or adds/removes a key in a set state, depending on {@code condition}. */
public final class ChatConditionalAction implements T3.a {
    public final int variant;
    public final boolean condition;
    public final Object first;
    public final Object second;

    public ChatConditionalAction(int variant, Object first, Object second, boolean condition) {
        this.variant = variant;
        this.condition = condition;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object c() {
        int variant = this.variant;
        G3.n_2 unit = G3.n_2.a;
        Object second = this.second;
        Object first = this.first;
        boolean condition = this.condition;
        // Each call runs only the chosen action, so the other action's side effects do not happen.
        switch (variant) {
            case 0:
                T3.a action = (T3.a) first;
                T3.a otherAction = (T3.a) second;
                if (condition) {
                    action.c();
                    break;
                } else {
                    otherAction.c();
                    break;
                }
            default:
                String key = (String) first;
                d0_2 state = (d0_2) second;
                if (condition) {
                    // The state value is cast to Set, so the state must hold a Set. A true
                    // condition uses G_2.r and a false one uses G_2.v, both with the same key.
                    state.setValue(G_2.r((Set) state.getValue(), key));
                    break;
                } else {
                    state.setValue(G_2.v((Set) state.getValue(), key));
                    break;
                }
        }
        return unit;
    }
}
