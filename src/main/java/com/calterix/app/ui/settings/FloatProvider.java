/*
 * Zero-argument supplier that returns the float fixed at construction, boxed, each time it is
 * invoked.
 */
package com.calterix.app.ui.settings;

public final class FloatProvider implements kotlin.jvm.functions.Function0<Float> {
    public final float value;

    public FloatProvider(float f) {
        this.value = f;
    }

    @Override
    public final Float invoke() {
        int ignored = AccountScreensKt.ZERO_VALUE;
        return Float.valueOf(this.value);
    }
}
