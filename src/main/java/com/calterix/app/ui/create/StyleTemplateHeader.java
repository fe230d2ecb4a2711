package com.calterix.app.ui.create;

import com.calterix.app.data.StyleTemplate;

/**
 * Forwards the stored fields to StyleSheet.
 */
public final class StyleTemplateHeader implements T3.e_2 {
    public final boolean enabled;
    public final StyleTemplate template;
    public final T3.c_2 onChange;
    public final T3.a onClick;
    public final int flags;

    public StyleTemplateHeader(boolean z, StyleTemplate styleTemplate, T3.c_2 unaryFunction, T3.a action, int i) {
        this.enabled = z;
        this.template = styleTemplate;
        this.onChange = unaryFunction;
        this.onClick = action;
        this.flags = i;
    }

    @Override
    public final Object j(Object obj, Object obj2) {
        O.p_2 composer = (O.p_2) obj;
        ((Integer) obj2).getClass();
        // The low bit is forced on before forwarding. For example, flags 0 becomes 1.
        int i = this.flags;
        StyleSheetKt.StyleSheet(this.enabled, this.template, this.onChange, this.onClick, composer, O.d_2.W(i | 1));
        return G3.n_2.a;
    }
}
