/*
 * Replays a call to CreateComponentsKt.ReferenceThumbnails with the stored lists, callback and
 * count when j runs. Both variant branches make the identical call, and each passes O.d_2.W(1) as
 * the flags value.
 */
package com.calterix.app.ui.create;

import java.util.List;

public final class CreateComponentsRow implements T3.e_2 {
    public final int variant;
    public final List items;
    public final List options;
    public final T3.c_2 onSelect;
    public final int count;

    /**
     * Count and variant are the fifth and sixth parameters, after an int that is not stored, so
     * callers must keep this order.
     */
    public CreateComponentsRow(List items, List options, T3.c_2 onSelect, int unused, int count, int variant) {
        this.variant = variant;
        this.items = items;
        this.options = options;
        this.onSelect = onSelect;
        this.count = count;
    }

    @Override
    public final Object j(Object obj, Object flags) {
        switch (this.variant) {
            case 0:
                O.p_2 composer = (O.p_2) obj;
                ((Integer) flags).getClass();
                // The Integer argument only has its type checked, and a null throws. The composer
                // is the first argument of j.
                CreateComponentsKt.ReferenceThumbnails(this.items, this.options, this.onSelect, composer, O.d_2.W(1), this.count);
                return G3.n_2.a;
            default:
                O.p_2 composer2 = (O.p_2) obj;
                ((Integer) flags).getClass();
                CreateComponentsKt.ReferenceThumbnails(this.items, this.options, this.onSelect, composer2, O.d_2.W(1), this.count);
                return G3.n_2.a;
        }
    }
}
