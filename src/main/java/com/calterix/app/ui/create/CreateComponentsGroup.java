package com.calterix.app.ui.create;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.List;

/**
 * Forwards every stored field, in constructor order, to SegmentSheet.
 */
public final class CreateComponentsGroup implements Function2 {
    public final String title;
    public final List items;
    public final Object selected;
    public final Function1 onSelect;
    public final String hint;
    public final Function1 onChange;
    public final Function0 onClick;
    public final int flags;

    public CreateComponentsGroup(String str, List list, Object obj, Function1 unaryFunction, String str2, Function1 unaryFunction2, Function0 action, int i) {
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
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The low bit is forced on before forwarding. For example, flags 4 becomes 5.
        int i = this.flags;
        CreateComponentsKt.SegmentSheet(this.title, this.items, this.selected, this.onSelect, this.hint, this.onChange, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(i | 1));
        return Unit.INSTANCE;
    }
}
