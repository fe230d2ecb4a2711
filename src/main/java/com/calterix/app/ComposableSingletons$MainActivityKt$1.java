package com.calterix.app;

import G3.n_2;

import O.p_2;

import T3.e_2;

import com.calterix.app.ui.AppRootKt;

/**
 * One shared stateless instance; every call renders AppRoot, or skips it when the change flags say
 * nothing changed.
 */
final class ComposableSingletons$MainActivityKt$1 implements e_2 {
    public static final ComposableSingletons$MainActivityKt$1 INSTANCE = new ComposableSingletons$MainActivityKt$1();

    @Override
    public final Object j(Object obj, Object obj2) {
        p_2 composer = (p_2) obj;
        // Skip recomposition when nothing changed and the composer allows skipping.
        if ((((Number) obj2).intValue() & 3) != 2 || !composer.D()) {
            AppRootKt.AppRoot(0, composer);
        } else {
            composer.R();
        }
        return n_2.a;
    }

    public ComposableSingletons$MainActivityKt$1() {
    }
}
