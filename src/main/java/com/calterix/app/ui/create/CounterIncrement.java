/*
 * Adds one to a counter on each call to c by reading it with j and writing the sum back with k.
 * The counter must be an h0_2 at run time, and all three mode branches perform the same increment.
 */
package com.calterix.app.ui.create;

import O.b0_2;
import O.h0_2;

import com.calterix.app.ui.settings.AccountScreensKt;

public final class CounterIncrement implements T3.a {
    public final int mode;
    public final b0_2 counter;

    public CounterIncrement(b0_2 counter, int mode) {
        this.mode = mode;
        this.counter = counter;
    }

    @Override
    public final Object c() {
        int mode = this.mode;
        G3.n_2 unit = G3.n_2.a;
        b0_2 counter = this.counter;
        switch (mode) {
            case 0:
                h0_2 mutableCounter = (h0_2) counter;
                // If j() returns 4, k receives 5. At Integer.MAX_VALUE the addition wraps to
                // Integer.MIN_VALUE.
                mutableCounter.k(mutableCounter.j() + 1);
                return unit;
            case 1:
                int zeroValue = AccountScreensKt.ZERO_VALUE;
                h0_2 mutableCounter2 = (h0_2) counter;
                mutableCounter2.k(mutableCounter2.j() + 1);
                return unit;
            default:
                h0_2 mutableCounter3 = (h0_2) counter;
                mutableCounter3.k(mutableCounter3.j() + 1);
                return unit;
        }
    }
}
