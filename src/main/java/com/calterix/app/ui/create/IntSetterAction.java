/*
 * Boxes value with Integer.valueOf for modes 0 to 2. Mode decides what type target must be, and a
 * mismatch throws ClassCastException only when invoke runs.
 */
package com.calterix.app.ui.create;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import com.calterix.app.ui.inspiration.MySharesViewModel;

/**
 * Delivers value to target, interpreted by mode. Modes 0–2 pass value boxed to a Function1. Any other
 * mode calls loadMore on a MySharesViewModel.
 */
public final class IntSetterAction implements Function0 {
    public final int mode;
    public final Object target;
    public final int value;

    /**
     * Parameters arrive as value, mode, target. For example, new IntSetterAction(3, 0, f) calls f
     * with 3.
     */
    public IntSetterAction(int value, int mode, Object target) {
        this.mode = mode;
        this.target = target;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                ((Function1) this.target).invoke(Integer.valueOf(this.value));
                return Unit.INSTANCE;
            case 1:
                ((Function1) this.target).invoke(Integer.valueOf(this.value));
                return Unit.INSTANCE;
            case 2:
                ((Function1) this.target).invoke(Integer.valueOf(this.value));
                return Unit.INSTANCE;
            // For any mode other than 0 to 2, target must be a MySharesViewModel, and loadMore
            // receives the raw int.
            default:
                ((MySharesViewModel) this.target).loadMore(this.value);
                return Unit.INSTANCE;
        }
    }
}
