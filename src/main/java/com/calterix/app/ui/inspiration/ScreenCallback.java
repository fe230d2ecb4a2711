/*
 * Wraps one T3.a so that several call sites can share a single adapter class told apart by kind.
 * Calling c() forwards once to the wrapped callback and returns G3.n_2.a.
 */
package com.calterix.app.ui.inspiration;

/**
 * 无参 () → Unit 的回调适配器，按 kind 区分复用它的调用点。
 */
public final class ScreenCallback implements T3.a {
    public final int kind;
    public final T3.a callback;

    public ScreenCallback(int kind, T3.a callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object c() {
        G3.n_2 unit = G3.n_2.a;
        T3.a callback = this.callback;
        switch (kind) {
            case 0:
                {
                    // Kinds 0 to 3 all forward the same way with no null check, so a null callback
                    // with these kinds throws NullPointerException.
                    callback.c();
                    return unit;
                }
            case 1:
                {
                    callback.c();
                    return unit;
                }
            case 2:
                {
                    callback.c();
                    return unit;
                }
            case 3:
                {
                    callback.c();
                    return unit;
                }
            default:
                // 仅此分支允许回调为空
                if (callback != null) {
                    callback.c();
                }
                return unit;
        }
    }
}
