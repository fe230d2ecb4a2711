/*
 * Composable body wrapped by the shared lambda in ComposableSingletons$MainActivityKt; each call
 * either renders AppRoot or skips its group.
 */
package com.calterix.app;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import com.calterix.app.ui.AppRootKt;

final class ComposableSingletons$MainActivityKt$1 implements Function2<Composer, Integer, Unit> {
    public static final ComposableSingletons$MainActivityKt$1 INSTANCE = new ComposableSingletons$MainActivityKt$1();

    @Override
    public final Unit invoke(Composer composer, Integer changed) {
        // Skip recomposition when nothing changed and the composer allows skipping.
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            AppRootKt.AppRoot(composer, 0);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public ComposableSingletons$MainActivityKt$1() {
    }
}
