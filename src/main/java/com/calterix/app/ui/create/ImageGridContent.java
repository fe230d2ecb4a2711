package com.calterix.app.ui.create;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import com.calterix.app.data.db.GenerationEntity;

import java.util.ArrayList;
import java.util.Map;

/**
 * Forwards the stored fields to renderGenerationCard.
 */
public final class ImageGridContent implements Function2 {
    public final GenerationEntity entity;
    public final ArrayList items;
    public final Function1 onSelect;
    public final Function0 onLongPress;
    public final Modifier style;
    public final Map extras;
    public final int flags;

    /**
     * i is not stored. Only the last argument, flags, is kept.
     */
    public ImageGridContent(GenerationEntity entity, ArrayList items, Function1 onSelect, Function0 onLongPress, Modifier style, Map map, int i, int flags) {
        this.entity = entity;
        this.items = items;
        this.onSelect = onSelect;
        this.onLongPress = onLongPress;
        this.style = style;
        this.extras = map;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object flags) {
        Composer composer = (Composer) obj;
        ((Integer) flags).getClass();
        // W always receives 1. The stored flags goes unchanged as the final argument.
        ImageScreenKt.GenerationCard(this.entity, this.items, this.onSelect, this.onLongPress, this.style, this.extras, composer, RecomposeScopeImplKt.updateChangedFlags(1), this.flags);
        return Unit.INSTANCE;
    }
}
