package com.calterix.app.ui.main;

public final class ForwardAction implements kotlin.jvm.functions.Function1 {
    public final int index;
    public final kotlin.jvm.functions.Function0 action;

    public ForwardAction(int i, kotlin.jvm.functions.Function0 action) {
        this.index = i;
        this.action = action;
    }

    @Override
    public final Object invoke(Object drawScope) {
        int i = this.index;
        androidx.compose.ui.geometry.Offset scope = (androidx.compose.ui.geometry.Offset) drawScope;
        // Every index runs the wrapped action exactly once. The cast above throws
        // ClassCastException if the argument is not a androidx.compose.ui.geometry.Offset.
        switch (i) {
            case 0:
                this.action.invoke();
                break;
            default:
                this.action.invoke();
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
