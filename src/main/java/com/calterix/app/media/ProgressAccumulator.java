package com.calterix.app.media;

import G3.n_2;

import T3.c_2;
import T3.e_2;

import java.util.concurrent.atomic.AtomicLong;

// 累加每次收到的进度增量，把累计总量连同 step 一起交给 sink。
public final class ProgressAccumulator implements c_2 {
    public final e_2 sink;
    public final AtomicLong total;
    public final long step;

    public ProgressAccumulator(e_2 sink, AtomicLong total, long step) {
        this.sink = sink;
        this.total = total;
        this.step = step;
    }

    @Override
    public final Object b(Object v) {
        // v must be a non-null Long. addAndGet keeps the total correct across threads. For
        // example, increments 100 then 250 report totals 100 then 350, each with the same step.
        long inc = ((Long) v).longValue();
        this.sink.j(Long.valueOf(this.total.addAndGet(inc)), Long.valueOf(this.step));
        return n_2.a;
    }
}
