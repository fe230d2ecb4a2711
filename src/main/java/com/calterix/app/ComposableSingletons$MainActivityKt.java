package com.calterix.app;

import T3.e_2;

public final class ComposableSingletons$MainActivityKt {
    public static final ComposableSingletons$MainActivityKt INSTANCE = new ComposableSingletons$MainActivityKt();
    /**
     * Created once when the class loads and shared by every caller.
     */
    public static e_2 lambda_1 = new W.a(1753187013, false, ComposableSingletons$MainActivityKt$1.INSTANCE);
}
