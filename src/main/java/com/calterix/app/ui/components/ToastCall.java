package com.calterix.app.ui.components;

public final class ToastCall implements kotlin.jvm.functions.Function2 {
    public final int defaultFlags;
    public final int $message;
    public final boolean $visible;

    /**
     * The first argument serves as the changed flags: j() sets its bit 0, so 0 becomes 1.
     */
    public ToastCall(int message, int defaultFlags, boolean visible) {
        this.$visible = visible;
        this.$message = message;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) changedArg).getClass();
        ToastKt.ToastHost(this.$visible, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.$message | 1), this.defaultFlags);
        return kotlin.Unit.INSTANCE;
    }
}
