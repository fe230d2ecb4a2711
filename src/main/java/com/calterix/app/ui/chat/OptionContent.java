package com.calterix.app.ui.chat;

import com.calterix.app.network.ModelUsage;
import com.calterix.app.ui.create.CreateComponentsKt;
import com.calterix.app.ui.settings.AccountScreensKt;

// 重组时把捕获的值和开关状态转发给对应的可组合函数。
public final class OptionContent implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final Object value;
    public final boolean flag;

    /**
     * value's type depends on kind: a String for 0, a kotlin.jvm.functions.Function0 for 1, and a ModelUsage otherwise.
     */
    public OptionContent(Object value, boolean flag, int index, int kind) {
        this.kind = kind;
        this.value = value;
        this.flag = flag;
    }

    /**
     * Selectable-option constructor, with kind fixed at 1. The action is stored in value.
     */
    public OptionContent(boolean selected, kotlin.jvm.functions.Function0 onSelect, int index) {
        this.kind = 1;
        this.flag = selected;
        this.value = onSelect;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).intValue();
                // The changed value is always W(1), whatever index was given to the constructor.
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                ChatScreenKt.ReasoningBlock((String) this.value, this.flag, composer, changed);
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).intValue();
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                CreateComponentsKt.a(this.flag, (kotlin.jvm.functions.Function0) this.value, composer, changed);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).intValue();
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                AccountScreensKt.g((ModelUsage) this.value, this.flag, composer, changed);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
