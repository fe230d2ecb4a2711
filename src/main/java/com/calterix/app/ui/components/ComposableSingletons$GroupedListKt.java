package com.calterix.app.ui.components;

public final class ComposableSingletons$GroupedListKt {
    public static final ComposableSingletons$GroupedListKt INSTANCE = new ComposableSingletons$GroupedListKt();
    /**
     * One shared instance is built at class load and reused by every caller.
     */
    public static kotlin.jvm.functions.Function2 lambda_1 = new androidx.compose.runtime.internal.ComposableLambdaImpl(1424083299, false, new kotlin.jvm.functions.Function2() {

        // Empty composable content: only skips the group when nothing changed.
        @Override
        public final Object invoke(Object composerArg, Object changedArg) {
            androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
            // Only bits 0 and 1 are tested, so a changed value of 6 (binary 110) masks to 2 and
            // qualifies.
            if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                composer.skipToGroupEnd();
            }
            return kotlin.Unit.INSTANCE;
        }
    });
}
