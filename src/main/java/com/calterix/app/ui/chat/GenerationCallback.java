package com.calterix.app.ui.chat;

import com.calterix.app.data.db.GenerationEntity;

// 以捕获的生成记录调用回调的无参包装。
public final class GenerationCallback implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final int kind;
    public final kotlin.jvm.functions.Function1 callback;
    public final GenerationEntity generation;

    /**
     * Both kinds pass the same captured generation to callback, so kind only selects between
     * identical branches.
     */
    public GenerationCallback(kotlin.jvm.functions.Function1 callback, GenerationEntity generation, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.generation = generation;
    }

    @Override
    public final kotlin.Unit invoke() {
        switch (this.kind) {
            case 0: {
                // 读取 ChatScreenKt 的静态字段（会触发该类初始化），值本身未使用。
                int defaultIndex = ChatScreenKt.DEFAULT_INDEX;
                // The generation reference captured at construction is passed; it is not looked up
                // again.
                this.callback.invoke(this.generation);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                int defaultIndex = ChatScreenKt.DEFAULT_INDEX;
                this.callback.invoke(this.generation);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
