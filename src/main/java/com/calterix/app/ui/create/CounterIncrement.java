package com.calterix.app.ui.create;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import androidx.compose.runtime.MutableIntState;

/**
 * Adds one to counter. All three modes do the same thing.
 */
public final class CounterIncrement implements Function0 {
    public final int mode;
    public final MutableIntState counter;

    public CounterIncrement(MutableIntState counter, int mode) {
        this.mode = mode;
        this.counter = counter;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        Unit unit = Unit.INSTANCE;
        MutableIntState counter = this.counter;
        switch (mode) {
            case 0:
                // counter must be an MutableIntState, or the cast throws ClassCastException.
                MutableIntState mutableCounter = (MutableIntState) counter;
                // Reads and then writes back, so the stored value goes from n to n + 1.
                mutableCounter.setIntValue(mutableCounter.getIntValue() + 1);
                return unit;
            case 1:
                MutableIntState mutableCounter2 = (MutableIntState) counter;
                mutableCounter2.setIntValue(mutableCounter2.getIntValue() + 1);
                return unit;
            default:
                MutableIntState mutableCounter3 = (MutableIntState) counter;
                mutableCounter3.setIntValue(mutableCounter3.getIntValue() + 1);
                return unit;
        }
    }
}
