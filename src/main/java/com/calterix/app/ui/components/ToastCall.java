/*
 * Repeats a ToastKt.ToastHost call with a stored insets flag. It passes the Compose Composer taken
 * from its first argument and the changed flags rebuilt through
 * RecomposeScopeImplKt.updateChangedFlags.
 */
package com.calterix.app.ui.components;

public final class ToastCall implements kotlin.jvm.functions.Function2 {
    public final int defaultFlags;
    public final int changedFlags;
    public final boolean $applyInsets;

    /**
     * The first argument serves as the changed flags: invoke() sets its bit 0, so 0 becomes 1.
     */
    public ToastCall(int changedFlags, int defaultFlags, boolean applyInsets) {
        this.$applyInsets = applyInsets;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) changedArg).getClass();
        // The incoming changed value is only type-checked. Instead the stored flags go through
        // updateChangedFlags, with a stored 2 becoming 3.
        ToastKt.ToastHost(this.$applyInsets, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), this.defaultFlags);
        return kotlin.Unit.INSTANCE;
    }
}
