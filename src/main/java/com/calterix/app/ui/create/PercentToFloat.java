/*
 * Turns a whole percentage into a fraction when invoked: 25 gives 0.25f, 150 gives 1.5f, and
 * negatives stay negative.
 */
package com.calterix.app.ui.create;

import kotlin.jvm.functions.Function0;

public final class PercentToFloat implements Function0 {
    public final int value;

    public PercentToFloat(int value) {
        this.value = value;
    }

    @Override
    public final Object invoke() {
        return Float.valueOf(this.value / 100.0f);
    }
}
