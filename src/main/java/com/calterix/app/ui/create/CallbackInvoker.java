package com.calterix.app.ui.create;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import android.net.Uri;

/**
 * Runs callback with argument, interpreted by kind. Both must have the types the kind expects, or
 * the casts throw ClassCastException.
 */
public final class CallbackInvoker implements Function0 {
    public final int kind;
    public final Function callback;
    public final Object argument;

    public CallbackInvoker(int kind, Function callback, Object argument) {
        this.kind = kind;
        this.callback = callback;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        Object argument = this.argument;
        Function callback = this.callback;
        switch (kind) {
            case 0:
                ((Function1) callback).invoke((Uri) argument);
                return unit;
            case 1:
                Function1 callback2 = (Function1) callback;
                String text = (String) argument;
                callback2.invoke(text);
                return unit;
            // first always runs before second.
            case 2:
                Function0 first = (Function0) callback;
                Function0 second = (Function0) argument;
                first.invoke();
                second.invoke();
                return unit;
            default:
                Function1 callback3 = (Function1) callback;
                Function0 action = (Function0) argument;
                // The callback receives null before action runs.
                callback3.invoke(null);
                action.invoke();
                return unit;
        }
    }
}
