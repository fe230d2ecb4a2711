/*
 * Replays StyleSheetKt.StyleItem with a stored template, two booleans and a dismiss action when j
 * runs, using the composer passed in and O.d_2.W(1).
 */
package com.calterix.app.ui.create;

import com.calterix.app.data.StyleTemplate;

public final class StyleTemplateSheet implements T3.e_2 {
    public final StyleTemplate template;
    public final boolean selected;
    public final boolean visible;
    public final T3.a onDismiss;

    public StyleTemplateSheet(StyleTemplate template, boolean selected, boolean visible, T3.a onDismiss, int bits) {
        this.template = template;
        // selected and visible keep the constructor order, second then third, and go to StyleItem
        // in that same order.
        this.selected = selected;
        this.visible = visible;
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object j(Object obj, Object flags) {
        O.p_2 composer = (O.p_2) obj;
        ((Integer) flags).getClass();
        StyleSheetKt.StyleItem(this.template, this.selected, this.visible, this.onDismiss, composer, O.d_2.W(1));
        return G3.n_2.a;
    }
}
