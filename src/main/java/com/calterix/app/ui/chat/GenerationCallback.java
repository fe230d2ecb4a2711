/*
 * Binds a generation record to a one-argument callback so it can be fired with no arguments: c
 * passes the captured record to callback.b. Both branches make the same call, so kind has no
 * effect.
 */
package com.calterix.app.ui.chat;

import com.calterix.app.data.db.GenerationEntity;

// 以捕获的生成记录调用回调的无参包装。
public final class GenerationCallback implements T3.a {
    public final int kind;
    public final T3.c_2 callback;
    public final GenerationEntity generation;

    public GenerationCallback(T3.c_2 callback, GenerationEntity generation, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.generation = generation;
    }

    @Override
    public final Object c() {
        switch (this.kind) {
            case 0: {
                // 读取 ChatScreenKt 的静态字段（会触发该类初始化），值本身未使用。
                int defaultIndex = ChatScreenKt.DEFAULT_INDEX;
                // The record is the one fixed at construction, so a later change to what the
                // screen shows does not change what this callback passes.
                this.callback.b(this.generation);
                return G3.n_2.a;
            }
            default: {
                int defaultIndex = ChatScreenKt.DEFAULT_INDEX;
                this.callback.b(this.generation);
                return G3.n_2.a;
            }
        }
    }
}
