/*
 * Stores the arguments of ImageScreenKt.renderGenerationCard and replays them with the composer
 * passed to j. The call passes O.d_2.W(1), with the stored flags as its last argument.
 */
package com.calterix.app.ui.create;

import com.calterix.app.data.db.GenerationEntity;

import java.util.ArrayList;
import java.util.Map;

public final class ImageGridContent implements T3.e_2 {
    public final GenerationEntity entity;
    public final ArrayList items;
    public final T3.c_2 onSelect;
    public final T3.a onLongPress;
    public final a0.o_2 style;
    public final Map extras;
    public final int flags;

    /**
     * The map is stored as extras and only the last int becomes flags; the int before it is not
     * kept.
     */
    public ImageGridContent(GenerationEntity entity, ArrayList items, T3.c_2 onSelect, T3.a onLongPress, a0.o_2 style, Map map, int i, int flags) {
        this.entity = entity;
        this.items = items;
        this.onSelect = onSelect;
        this.onLongPress = onLongPress;
        this.style = style;
        this.extras = map;
        this.flags = flags;
    }

    @Override
    public final Object j(Object obj, Object flags) {
        O.p_2 composer = (O.p_2) obj;
        ((Integer) flags).getClass();
        // The Integer argument must be non-null, or getClass throws.
        ImageScreenKt.renderGenerationCard(this.entity, this.items, this.onSelect, this.onLongPress, this.style, this.extras, composer, O.d_2.W(1), this.flags);
        return G3.n_2.a;
    }
}
