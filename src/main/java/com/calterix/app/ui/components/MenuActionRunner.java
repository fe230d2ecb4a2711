package com.calterix.app.ui.components;

import androidx.compose.runtime.MutableState;

import com.calterix.app.data.GenerationOptions;
import com.calterix.app.data.ToolsRepository;
import com.calterix.app.data.WritingTool;
import com.calterix.app.data.db.ConversationEntity;
import com.calterix.app.ui.main.MenuTarget;

/**
 * kind decides how callback, item and onDismiss are cast, so a kind that does not match the stored
 * objects throws ClassCastException.
 */
public final class MenuActionRunner implements kotlin.jvm.functions.Function0 {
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
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Object onDismiss = this.$onDismiss;
        Object item = this.$item;
        Object callback = this.$callback;
        switch (this.kind) {
            // Kinds 0 to 2 pass a value to the callback first and only then call onDismiss.
            case 0:
                ((kotlin.jvm.functions.Function1) callback).invoke((String) item);
                ((kotlin.jvm.functions.Function0) onDismiss).invoke();
                return unit;
            case 1:
                ((kotlin.jvm.functions.Function1) callback).invoke(((GenerationOptions.Ratio) item).getValue());
                ((kotlin.jvm.functions.Function0) onDismiss).invoke();
                return unit;
            case 2:
                ((kotlin.jvm.functions.Function1) callback).invoke(item);
                ((kotlin.jvm.functions.Function0) onDismiss).invoke();
                return unit;
            // onDismiss is not called here; its getValue() result becomes the MenuTarget's second
            // argument.
            case 3:
                ((kotlin.jvm.functions.Function1) callback).invoke(new MenuTarget((ConversationEntity) item, (androidx.compose.ui.geometry.Rect) ((MutableState) onDismiss).getValue()));
                return unit;
            // In the default kind, onDismiss is set to the tool's default role before setRole is
            // called with null.
            default:
                ((MutableState) onDismiss).setValue(((WritingTool) callback).getDefaultRole());
                ((ToolsRepository) item).setRole((WritingTool) callback, null);
                return unit;
        }
    }
}
