package com.calterix.app.ui.components;

public final class ToastCall implements T3.e_2 {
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
    public final Object j(Object composerArg, Object changedArg) {
        O.p_2 composer = (O.p_2) composerArg;
        ((Integer) changedArg).getClass();
        ToastKt.ToastHost(O.d_2.W(this.$message | 1), this.defaultFlags, composer, this.$visible);
        return G3.n_2.a;
    }
}
