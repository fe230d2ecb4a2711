package com.calterix.app.ui.create;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LabelledComponent implements Function2 {
    public final String label;
    public final Modifier content;

    /**
     * bits is not stored. j always passes the fixed value 49.
     */
    public LabelledComponent(String label, Modifier content, int bits) {
        this.label = label;
        this.content = content;
    }

    @Override
    public final Object invoke(Object obj, Object flags2) {
        // The cast fails with ClassCastException if the first argument is not an Composer.
        Composer composer = (Composer) obj;
        ((Integer) flags2).getClass();
        CreateComponentsKt.RegenerateHint(this.label, this.content, composer, RecomposeScopeImplKt.updateChangedFlags(49));
        return Unit.INSTANCE;
    }
}
