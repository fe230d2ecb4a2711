/*
 * Stores the arguments of one ImageScreenKt.BatchGrid call and repeats that call each time invoke
 * is given a Composer. The second argument is only null-checked and never read, so every repeat
 * uses the stored flags. Each repeat uses the same entity, lists, weight, callbacks and map
 * captured at construction.
 */
package com.calterix.app.ui.create;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import com.calterix.app.data.db.GenerationEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Forwards the stored fields, including weight, to renderBatchGrid.
 */
public final class BatchGridContent implements Function2 {
    public final GenerationEntity entity;
    public final List items;
    public final ArrayList sizes;
    public final float weight;
    public final Function1 onSelect;
    public final Function0 onClick;
    public final Map extras;
    public final int flags;

    public BatchGridContent(GenerationEntity generationEntity, List list, ArrayList arrayList, float f, Function1 unaryFunction, Function0 action, Map map, int i) {
        this.entity = generationEntity;
        this.items = list;
        this.sizes = arrayList;
        this.weight = f;
        this.onSelect = unaryFunction;
        this.onClick = action;
        this.extras = map;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A first argument that is not a Composer throws ClassCastException here, and a null
        // second argument throws NullPointerException on the next line.
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The low bit is forced on before forwarding. For example, flags 2 becomes 3.
        int i = this.flags;
        // Fields are passed in the constructor's order. Any change to BatchGrid's parameter list
        // must be matched here.
        ImageScreenKt.BatchGrid(this.entity, this.items, this.sizes, this.weight, this.onSelect, this.onClick, this.extras, composer, RecomposeScopeImplKt.updateChangedFlags(i | 1));
        return Unit.INSTANCE;
    }
}
