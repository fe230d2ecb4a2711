/*
 * Calls InspirationScreenKt.TagChip again with the label and seed captured at construction, acting
 * as a Compose Function2 of a composer and changed flags.
 */
package com.calterix.app.ui.inspiration;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TitledComposable implements Function2 {
    public final String label;
    public final long seed;
    public final int changed;

    public TitledComposable(String label, long seed, int changed) {
        this.label = label;
        this.seed = seed;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changedArg) {
        Composer c = (Composer) composer;
        // The flags come from the captured changed, not from changedArg. ORing in 1 sets the
        // lowest bit before updateChangedFlags, so a captured 0 gives 1 and a captured 6 gives 7.
        int flags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
        InspirationScreenKt.TagChip(this.label, seed, c, flags);
        return Unit.INSTANCE;
    }
}
