package com.calterix.app.ui.create;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.List;

public final class CreateComponentsRow implements Function2 {
    public final int variant;
    public final List items;
    public final List options;
    public final Function1 onSelect;
    public final int count;

    /**
     * The fourth argument is not stored.
     */
    public CreateComponentsRow(List items, List options, Function1 onSelect, int unused, int count, int variant) {
        this.variant = variant;
        this.items = items;
        this.options = options;
        this.onSelect = onSelect;
        this.count = count;
    }

    @Override
    public final Object invoke(Object obj, Object flags) {
        // Both branches make the same call, so variant has no effect on the output. O.d_2.W always
        // receives 1 here, and count is passed last.
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) flags).getClass();
                CreateComponentsKt.ReferenceThumbnails(this.items, this.options, this.onSelect, composer, RecomposeScopeImplKt.updateChangedFlags(1), this.count);
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) flags).getClass();
                CreateComponentsKt.ReferenceThumbnails(this.items, this.options, this.onSelect, composer2, RecomposeScopeImplKt.updateChangedFlags(1), this.count);
                return Unit.INSTANCE;
        }
    }
}
