package com.calterix.app.ui.create;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import com.calterix.app.ui.inspiration.MySharesScreenKt;

/**
 * Holds content for one of two calls, chosen by which constructor ran. Kind 0 holds an Modifier for
 * GeneratingCard. Kind 1 holds a Function0 for showMessage.
 */
public final class CreateComponentWrapper implements Function2 {
    public final int kind;
    public final String text;
    public final int key;
    public final int flags;
    public final Object content;

    public CreateComponentWrapper(int key, int flags, Function0 content, String str) {
        this.kind = 1;
        this.text = str;
        this.content = content;
        this.key = key;
        this.flags = flags;
    }

    public CreateComponentWrapper(int i, String str, Modifier modifier, int i2) {
        this.kind = 0;
        this.key = i;
        this.text = str;
        this.content = modifier;
        this.flags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Modifier modifier = (Modifier) this.content;
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                // For kind 0 the low bit is forced on flags. For example, flags 6 becomes 7.
                int changed = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                CreateComponentsKt.GeneratingCard(this.key, this.text, modifier, composer, changed);
                return Unit.INSTANCE;
            default:
                Function0 action = (Function0) this.content;
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).getClass();
                // For kind 1 the low bit is forced on key, not flags, and flags is passed through
                // unchanged.
                MySharesScreenKt.showMessage(RecomposeScopeImplKt.updateChangedFlags(this.key | 1), this.flags, composer2, action, this.text);
                return Unit.INSTANCE;
        }
    }
}
