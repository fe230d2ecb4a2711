/*
 * Turns each received index into a new MySharesScreen block over listState, hands it with scope to
 * y_2.q, and returns G3.n_2.a.
 */
package com.calterix.app.ui.inspiration;

import c4.y_2;

/**
 * (Int) -> Unit 回调：以传入的 index 在 scope 中启动协程处理 listState。
 */
public final class ShareIndexHandler implements T3.c_2 {
    public final h4.c_2 scope;
    public final y.d_2 listState;

    public ShareIndexHandler(h4.c_2 scope, y.d_2 listState) {
        this.scope = scope;
        this.listState = listState;
    }

    @Override
    public final Object b(Object index) {
        // A null index fails on unboxing and a non-Integer fails on the cast, both before y_2.q is
        // reached.
        int intValue = (Integer) index;
        MySharesScreenKt$MySharesScreen$1$1$1$1 block = new MySharesScreenKt$MySharesScreen$1$1$1$1(listState, intValue, null);
        y_2.q(scope, null, null, block, 3);
        return G3.n_2.a;
    }
}
