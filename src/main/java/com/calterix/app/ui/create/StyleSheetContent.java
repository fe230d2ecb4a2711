/*
 * Stores the arguments of one StyleSheetKt.StyleSheet call and repeats that call each time invoke
 * gets a Composer, always with the same captured enabled flag, template and callbacks.
 */
package com.calterix.app.ui.create;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import com.calterix.app.data.StyleTemplate;

/**
 * Forwards the stored fields to StyleSheet.
 */
public final class StyleSheetContent implements Function2 {
    public final boolean enabled;
    public final StyleTemplate template;
    public final Function1 onChange;
    public final Function0 onClick;
    public final int flags;

    public StyleSheetContent(boolean z, StyleTemplate styleTemplate, Function1 unaryFunction, Function0 action, int i) {
        this.enabled = z;
        this.template = styleTemplate;
        this.onChange = unaryFunction;
        this.onClick = action;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A first argument that is not a Composer fails this cast. The Integer argument is only
        // null-checked and never read.
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The low bit is forced on before forwarding. For example, flags 0 becomes 1.
        int i = this.flags;
        // The stored flags field is never changed, so every repeat sends the same value.
        StyleSheetKt.StyleSheet(this.enabled, this.template, this.onChange, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(i | 1));
        return Unit.INSTANCE;
    }
}
