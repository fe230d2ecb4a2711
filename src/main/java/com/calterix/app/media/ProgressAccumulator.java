/*
 * Turns progress increments into a running total: each call adds the increment to the shared
 * AtomicLong and passes the new total with the fixed step to sink.
 */
package com.calterix.app.media;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.concurrent.atomic.AtomicLong;

// 累加每次收到的进度增量，把累计总量连同 step 一起交给 sink。
public final class ProgressAccumulator implements Function1 {
    public final Function2 sink;
    public final AtomicLong total;
    public final long step;

    public ProgressAccumulator(Function2 sink, AtomicLong total, long step) {
        this.sink = sink;
        this.total = total;
        this.step = step;
    }

    @Override
    public final Object invoke(Object v) {
        // The argument must be a Long, or the cast throws ClassCastException.
        long inc = ((Long) v).longValue();
        // addAndGet adds atomically, so increments from several threads all count; e.g. total 100
        // plus increment 50 sends (150, step).
        this.sink.invoke(Long.valueOf(this.total.addAndGet(inc)), Long.valueOf(this.step));
        return Unit.INSTANCE;
    }
}
