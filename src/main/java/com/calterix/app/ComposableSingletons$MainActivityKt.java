/*
 * Builds one composable lambda when the class loads, wrapping the AppRoot body, so every access
 * reuses the same instance.
 */
package com.calterix.app;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import kotlin.jvm.functions.Function2;

public final class ComposableSingletons$MainActivityKt {
    public static final ComposableSingletons$MainActivityKt INSTANCE = new ComposableSingletons$MainActivityKt();
    public static Function2 lambda_1 = new ComposableLambdaImpl(1753187013, false, ComposableSingletons$MainActivityKt$1.INSTANCE);
}
