package com.calterix.app.ui.theme;

import H3.o_2;

import h0.B_2;
import h0.I;
import h0.s_2;

/**
 * A fixed palette held in static fields. The gradient is built once and the same instance is
 * shared by every caller.
 */
public final class Honey {
    public static final int $stable = 0;
    public static final Honey INSTANCE = new Honey();
    private static final long Gold = I.d(4294955583L);
    private static final long Primary = I.d(4294880771L);
    private static final long Amber = I.d(4294937088L);
    private static final long OnPrimary = I.d(4280227332L);
    /**
     * The gradient stops run in the order Gold, Primary, Amber.
     */
    private static final h0.o_2 gradient = new B_2(o_2.R(new s_2[]{new s_2(Gold), new s_2(Primary), new s_2(Amber)}));

    private Honey() {
    }

    public static h0.o_2 getGradient() {
        return gradient;
    }

    public static long getOnPrimary() {
        return OnPrimary;
    }

    public static long getPrimary() {
        return Primary;
    }
}
