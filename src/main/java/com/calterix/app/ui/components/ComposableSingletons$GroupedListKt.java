/*
 * Holds one shared lambda_1, built once when the class loads from a W.a with a fixed key and an
 * empty body.
 */
package com.calterix.app.ui.components;

public final class ComposableSingletons$GroupedListKt {
    public static final ComposableSingletons$GroupedListKt INSTANCE = new ComposableSingletons$GroupedListKt();
    public static T3.e_2 lambda_1 = new W.a(1424083299, false, new T3.e_2() {

        // Empty composable content: only skips the group when nothing changed.
        @Override
        public final Object j(Object composerArg, Object changedArg) {
            O.p_2 composer = (O.p_2) composerArg;
            // Only the low two bits are tested. A changed value of 6 gives 6 & 3 = 2 and reaches
            // composer.D(), while 7 gives 3 and goes straight to the return.
            if ((((Number) changedArg).intValue() & 3) == 2 && composer.D()) {
                composer.R();
            }
            return G3.n_2.a;
        }
    });
}
