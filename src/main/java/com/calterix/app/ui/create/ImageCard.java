package com.calterix.app.ui.create;

import com.calterix.app.data.db.GenerationEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Forwards the stored fields, including weight, to renderBatchGrid.
 */
public final class ImageCard implements T3.e_2 {
    public final GenerationEntity entity;
    public final List items;
    public final ArrayList sizes;
    public final float weight;
    public final T3.c_2 onSelect;
    public final T3.a onClick;
    public final Map extras;
    public final int flags;

    public ImageCard(GenerationEntity generationEntity, List list, ArrayList arrayList, float f, T3.c_2 unaryFunction, T3.a action, Map map, int i) {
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
    public final Object j(Object obj, Object obj2) {
        O.p_2 composer = (O.p_2) obj;
        ((Integer) obj2).getClass();
        // The low bit is forced on before forwarding. For example, flags 2 becomes 3.
        int i = this.flags;
        ImageScreenKt.renderBatchGrid(this.entity, this.items, this.sizes, this.weight, this.onSelect, this.onClick, this.extras, composer, O.d_2.W(i | 1));
        return G3.n_2.a;
    }
}
