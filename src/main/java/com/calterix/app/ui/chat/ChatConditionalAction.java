package com.calterix.app.ui.chat;

import androidx.compose.runtime.MutableState;

import kotlin.collections.SetsKt;

import java.util.Set;

/** Runs one of two actions, or adds/removes a key in a set state, depending on {@code condition}. */
public final class ChatConditionalAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final int variant;
    public final boolean condition;
    public final Object first;
    public final Object second;

    public ChatConditionalAction(int variant, Object first, Object second, boolean condition) {
        this.variant = variant;
        this.condition = condition;
        this.first = first;
        this.second = second;
    }

    @Override
    public final kotlin.Unit invoke() {
        int variant = this.variant;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Object second = this.second;
        Object first = this.first;
        boolean condition = this.condition;
        switch (variant) {
            case 0:
                kotlin.jvm.functions.Function0 action = (kotlin.jvm.functions.Function0) first;
                kotlin.jvm.functions.Function0 otherAction = (kotlin.jvm.functions.Function0) second;
                // condition is fixed at construction, so a given instance always runs the same one
                // of its two actions.
                if (condition) {
                    action.invoke();
                    break;
                } else {
                    otherAction.invoke();
                    break;
                }
            // Reads the current Set and writes back the set plus
            // the key when condition is true, or minus it when it is false. The key is passed unchanged either way.
            default:
                String key = (String) first;
                MutableState state = (MutableState) second;
                if (condition) {
                    state.setValue(SetsKt.plus((Set) state.getValue(), key));
                    break;
                } else {
                    state.setValue(SetsKt.minus((Set) state.getValue(), key));
                    break;
                }
        }
        return unit;
    }
}
