package com.calterix.app.ui.inspiration;

/**
 * Renders a TagChip from label and seed.
 */
public final class TitledComposable implements T3.e_2 {
    public final String label;
    public final long seed;
    public final int changed;

    public TitledComposable(String label, long seed, int changed) {
        this.label = label;
        this.seed = seed;
        this.changed = changed;
    }

    @Override
    public final Object j(Object composer, Object changedArg) {
        O.p_2 c = (O.p_2) composer;
        // Uses the constructor's changed value with its lowest bit set, not the argument passed to
        // j.
        int flags = O.d_2.W(changed | 1);
        InspirationScreenKt.TagChip(this.label, seed, c, flags);
        return G3.n_2.a;
    }
}
