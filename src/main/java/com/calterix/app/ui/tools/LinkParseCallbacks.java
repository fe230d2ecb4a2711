package com.calterix.app.ui.tools;

import G3.n_2;

import O.p_2;

/**
 * Kinds 0 and 1 both forward the two Long arguments, together with the captured array, to the
 * function. Any other kind calls LinkParseScreen with the captured action and view model.
 */
public final class LinkParseCallbacks implements T3.e_2 {
    public final G3.c_2 callback;
    public final int kind;
    public final Object argument;

    /**
     * The flags parameter is not stored. This constructor always selects kind 2.
     */
    public LinkParseCallbacks(T3.a action, LinkParseViewModel linkParseViewModel, int flags) {
        this.kind = 2;
        this.callback = action;
        this.argument = linkParseViewModel;
    }

    public LinkParseCallbacks(T3.f_2 function, long[] values, int kind) {
        this.kind = kind;
        this.callback = function;
        this.argument = values;
    }

    @Override
    public final Object j(Object obj, Object obj2) {
        int kind = this.kind;
        Object argument = this.argument;
        G3.c_2 callback = this.callback;
        switch (kind) {
            case 0:
                T3.f_2 function = (T3.f_2) callback;
                long[] values = (long[]) argument;
                // A null argument or one that is not a Long fails here with an exception before
                // the function runs.
                Long first = (Long) obj;
                first.longValue();
                Long second = (Long) obj2;
                second.longValue();
                function.i(values, first, second);
                return n_2.a;
            case 1:
                T3.f_2 function2 = (T3.f_2) callback;
                long[] values2 = (long[]) argument;
                Long first2 = (Long) obj;
                first2.longValue();
                Long second2 = (Long) obj2;
                second2.longValue();
                function2.i(values2, first2, second2);
                return n_2.a;
            default:
                T3.a action = (T3.a) callback;
                LinkParseViewModel linkParseViewModel = (LinkParseViewModel) argument;
                p_2 composer = (p_2) obj;
                ((Integer) obj2).getClass();
                // Passes 1 instead of caller-supplied flags, because this class keeps none.
                LinkParseScreenKt.LinkParseScreen(action, linkParseViewModel, composer, O.d_2.W(1));
                return n_2.a;
        }
    }
}
