/*
 * Runs one of five menu actions chosen by kind, and each kind casts the three Object fields to
 * different types. Kinds 0 to 2 pass a value to the callback and then call onDismiss. Kind 3
 * builds a MenuTarget. Any other kind resets a writing tool's role.
 */
package com.calterix.app.ui.components;

import O.d0_2;

import com.calterix.app.data.GenerationOptions;
import com.calterix.app.data.ToolsRepository;
import com.calterix.app.data.WritingTool;
import com.calterix.app.data.db.ConversationEntity;
import com.calterix.app.ui.main.MenuTarget;
import com.calterix.app.ui.main.SidebarKt;

public final class MenuActionRunner implements T3.a {
    public final Object $callback;
    public final Object $item;
    public final Object $onDismiss;
    public final int kind;

    public MenuActionRunner(Object callback, Object item, Object onDismiss, int kind) {
        this.kind = kind;
        this.$callback = callback;
        this.$item = item;
        this.$onDismiss = onDismiss;
    }

    @Override
    public final Object c() {
        G3.n_2 unit = G3.n_2.a;
        Object onDismiss = this.$onDismiss;
        Object item = this.$item;
        Object callback = this.$callback;
        switch (this.kind) {
            case 0:
                ((T3.c_2) callback).b((String) item);
                ((T3.a) onDismiss).c();
                return unit;
            // Only the ratio's getValue() result reaches the callback, not the ratio itself.
            case 1:
                ((T3.c_2) callback).b(((GenerationOptions.Ratio) item).getValue());
                ((T3.a) onDismiss).c();
                return unit;
            case 2:
                ((T3.c_2) callback).b(item);
                ((T3.a) onDismiss).c();
                return unit;
            // In this branch onDismiss holds a d0_2 whose current value is read, not a callback,
            // and nothing is dismissed.
            case 3:
                // Reads a static of SidebarKt so that class is initialized.
                int initMarker = SidebarKt.initMarker;
                ((T3.c_2) callback).b(new MenuTarget((ConversationEntity) item, (g0.d_2) ((d0_2) onDismiss).getValue()));
                return unit;
            // Here callback must be a WritingTool, item a ToolsRepository and onDismiss a d0_2.
            // The held value is set to the tool's default role before setRole is called with a
            // null role.
            default:
                ((d0_2) onDismiss).setValue(((WritingTool) callback).getDefaultRole());
                ((ToolsRepository) item).setRole((WritingTool) callback, null);
                return unit;
        }
    }
}
