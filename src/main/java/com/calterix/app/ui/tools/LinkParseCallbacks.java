/*
 * Adapts two callback shapes to Function2 and picks one by kind. Kinds 0 and 1 receive two boxed
 * Long values and forward them to a three-argument function, together with the captured long
 * array. Kind 2 receives a Composer and an Integer and renders LinkParseScreen with the captured
 * action and view model.
 */
package com.calterix.app.ui.tools;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class LinkParseCallbacks implements Function2 {
    public final Function callback;
    public final int kind;
    public final Object argument;

    /**
     * The flags argument is not stored, and this form always sets kind 2.
     */
    public LinkParseCallbacks(Function0 action, LinkParseViewModel linkParseViewModel, int flags) {
        this.kind = 2;
        this.callback = action;
        this.argument = linkParseViewModel;
    }

    /**
     * The expected kinds are 0 or 1, since any other value falls into the LinkParseScreen branch
     * and fails its casts.
     */
    public LinkParseCallbacks(Function3 function, long[] values, int kind) {
        this.kind = kind;
        this.callback = function;
        this.argument = values;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        Object argument = this.argument;
        Function callback = this.callback;
        switch (kind) {
            case 0:
                Function3 function = (Function3) callback;
                long[] values = (long[]) argument;
                Long first = (Long) obj;
                // Unboxing throws a NullPointerException on a null value before function runs.
                first.longValue();
                Long second = (Long) obj2;
                second.longValue();
                function.invoke(values, first, second);
                return Unit.INSTANCE;
            case 1:
                Function3 function2 = (Function3) callback;
                long[] values2 = (long[]) argument;
                Long first2 = (Long) obj;
                first2.longValue();
                Long second2 = (Long) obj2;
                second2.longValue();
                function2.invoke(values2, first2, second2);
                return Unit.INSTANCE;
            default:
                Function0 action = (Function0) callback;
                LinkParseViewModel linkParseViewModel = (LinkParseViewModel) argument;
                // obj is the Composer, and the Integer in obj2 is only null-checked; its value is
                // otherwise ignored.
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                // Passes 1 instead of caller-supplied flags, because this class keeps none; no default is used.
                LinkParseScreenKt.LinkParseScreen(action, linkParseViewModel, composer, RecomposeScopeImplKt.updateChangedFlags(1), 0);
                return Unit.INSTANCE;
        }
    }
}
