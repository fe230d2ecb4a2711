package com.calterix.app.ui.settings;

public final class FloatProvider implements T3.a {
    public final float value;

    public FloatProvider(float f) {
        this.value = f;
    }

    @Override
    public final Object c() {
        // Every call returns the same boxed float, captured at construction.
        int ignored = AccountScreensKt.ZERO_VALUE;
        return Float.valueOf(this.value);
    }
}
