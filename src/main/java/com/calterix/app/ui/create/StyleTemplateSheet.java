package com.calterix.app.ui.create;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import com.calterix.app.data.StyleTemplate;

public final class StyleTemplateSheet implements Function2 {
    public final StyleTemplate template;
    public final boolean selected;
    public final boolean visible;
    public final Function0 onDismiss;

    /**
     * bits is not stored. j always passes W(1), whatever value the caller gave.
     */
    public StyleTemplateSheet(StyleTemplate template, boolean selected, boolean visible, Function0 onDismiss, int bits) {
        this.template = template;
        this.selected = selected;
        this.visible = visible;
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object invoke(Object obj, Object flags) {
        Composer composer = (Composer) obj;
        ((Integer) flags).getClass();
        StyleSheetKt.StyleItem(this.template, this.selected, this.visible, this.onDismiss, composer, RecomposeScopeImplKt.updateChangedFlags(1));
        return Unit.INSTANCE;
    }
}
