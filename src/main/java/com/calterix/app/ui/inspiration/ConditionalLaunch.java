/*
 * Runs one of two actions picked by kind and returns G3.n_2.a either way. Kind 0 reads subject as
 * a w_2 and params as an x.w_2, and passes both to y_2.q inside a new ShareGrid block. Any other
 * kind reads subject as a T3.a and params as a d0_2 flag.
 */
package com.calterix.app.ui.inspiration;

import O.d0_2;

import c4.w_2;
import c4.y_2;

/** kind 0：在 scope 中启动协程处理列表状态；其他：状态值为 false 时才调用回调。 */
public final class ConditionalLaunch implements T3.a {
    public final int kind;
    public final Object subject;
    public final Object params;

    public ConditionalLaunch(Object subject, int kind, Object params) {
        this.kind = kind;
        this.subject = subject;
        this.params = params;
    }

    @Override
    public final Object c() {
        switch (kind) {
            case 0:
                {
                    w_2 scope = (w_2) this.subject;
                    x.w_2 listState = (x.w_2) this.params;
                    y_2.q(scope, null, null, new MySharesScreenKt$ShareGrid$2$2$1$1$1(listState, null), 3);
                    return G3.n_2.a;
                }
            default:
                {
                    T3.a action = (T3.a) this.subject;
                    // The action runs only when the flag reads false. A true value skips it, and a
                    // null value fails on unboxing.
                    if (!(Boolean) ((d0_2) this.params).getValue()) {
                        action.c();
                    }
                    return G3.n_2.a;
                }
        }
    }
}
