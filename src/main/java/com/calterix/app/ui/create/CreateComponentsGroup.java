/*
 * Stores every argument of CreateComponentsKt.SegmentSheet and forwards them unchanged, together
 * with the composer from j, when j runs. Only flags is altered: its low bit is set before it goes
 * through O.d_2.W.
 */
package com.calterix.app.ui.create;

import java.util.List;

public final class CreateComponentsGroup implements T3.e_2 {
    public final String title;
    public final List items;
    public final Object selected;
    public final T3.c_2 onSelect;
    public final String hint;
    public final T3.c_2 onChange;
    public final T3.a onClick;
    public final int flags;

    public CreateComponentsGroup(String str, List list, Object obj, T3.c_2 unaryFunction, String str2, T3.c_2 unaryFunction2, T3.a action, int i) {
        this.title = str;
        this.items = list;
        this.selected = obj;
        this.onSelect = unaryFunction;
        this.hint = str2;
        this.onChange = unaryFunction2;
        this.onClick = action;
        this.flags = i;
    }

    @Override
    public final Object j(Object obj, Object obj2) {
        O.p_2 composer = (O.p_2) obj;
        ((Integer) obj2).getClass();
        // The second argument must be a non-null Integer, or the cast or getClass throws; its
        // value is never read.
        int i = this.flags;
        // With flags 8, i | 1 gives 9 before W sees it.
        CreateComponentsKt.SegmentSheet(this.title, this.items, this.selected, this.onSelect, this.hint, this.onChange, this.onClick, composer, O.d_2.W(i | 1));
        return G3.n_2.a;
    }
}
