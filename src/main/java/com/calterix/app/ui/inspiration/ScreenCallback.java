package com.calterix.app.ui.inspiration;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 无参 () → Unit 的回调适配器，按 kind 区分复用它的调用点。
 */
public final class ScreenCallback implements Function0 {
    /**
     * kind only tells call sites apart; every branch returns the same unit value.
     */
    public final int kind;
    public final Function0 callback;

    public ScreenCallback(int kind, Function0 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        Function0 callback = this.callback;
        // Kinds 0 to 3 call the callback directly and need it non-null. Only other kinds tolerate
        // a null callback.
        switch (kind) {
            case 0:
                {
                    callback.invoke();
                    return unit;
                }
            case 1:
                {
                    callback.invoke();
                    return unit;
                }
            case 2:
                {
                    callback.invoke();
                    return unit;
                }
            case 3:
                {
                    callback.invoke();
                    return unit;
                }
            default:
                // 仅此分支允许回调为空
                if (callback != null) {
                    callback.invoke();
                }
                return unit;
        }
    }
}
