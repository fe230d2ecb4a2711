/*
 * Applies one stored callback to one stored argument when c runs, and kind chooses how the two are
 * combined. Kinds 0 and 1 pass the argument to the callback's b, casting it to Uri or String
 * first. Kind 2 runs two T3.a actions in turn. Any other kind passes null to b and then runs the
 * argument as an action. Every branch returns G3.n_2.a.
 */
package com.calterix.app.ui.create;

import android.net.Uri;

public final class CallbackInvoker implements T3.a {
    public final int kind;
    public final G3.c_2 callback;
    public final Object argument;

    public CallbackInvoker(int kind, G3.c_2 callback, Object argument) {
        this.kind = kind;
        this.callback = callback;
        this.argument = argument;
    }

    @Override
    public final Object c() {
        int kind = this.kind;
        G3.n_2 unit = G3.n_2.a;
        Object argument = this.argument;
        G3.c_2 callback = this.callback;
        // The casts below only work if the callback and argument given to the constructor suit
        // this kind, and a mismatch throws ClassCastException here rather than at construction.
        switch (kind) {
            case 0:
                ((T3.c_2) callback).b((Uri) argument);
                return unit;
            case 1:
                T3.c_2 callback2 = (T3.c_2) callback;
                String text = (String) argument;
                int defaultIndex = ImageScreenKt.defaultIndex;
                callback2.b(text);
                return unit;
            case 2:
                T3.a first = (T3.a) callback;
                T3.a second = (T3.a) argument;
                first.c();
                second.c();
                return unit;
            default:
                T3.c_2 callback3 = (T3.c_2) callback;
                T3.a action = (T3.a) argument;
                // b receives null before action.c() runs, so the action always sees the state left
                // after that call.
                callback3.b(null);
                action.c();
                return unit;
        }
    }
}
