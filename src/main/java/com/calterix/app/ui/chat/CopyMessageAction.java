package com.calterix.app.ui.chat;

import com.calterix.app.data.db.MessageEntity;
import com.calterix.app.ui.components.Toaster;

// 把消息内容写入剪贴板并提示“已复制”。
public final class CopyMessageAction implements T3.a {
    public final int kind;
    public final z0.d0_2 target;
    public final MessageEntity message;

    /**
     * kind has no effect, because both branches copy the same content and show the same toast.
     */
    public CopyMessageAction(z0.d0_2 target, MessageEntity message, int kind) {
        this.kind = kind;
        this.target = target;
        this.message = message;
    }

    @Override
    public final Object c() {
        switch (this.kind) {
            case 0: {
                // 读取 ChatScreenKt 的静态字段（会触发该类初始化），值本身未使用。
                int defaultIndex = ChatScreenKt.DEFAULT_INDEX;
                H0.f_2 text = new H0.f_2(this.message.getContent(), null, 6);
                ((z0.h_2) this.target).b(text);
                Toaster.postMessage("已复制");
                return G3.n_2.a;
            }
            default: {
                int defaultIndex = ChatScreenKt.DEFAULT_INDEX;
                H0.f_2 text = new H0.f_2(this.message.getContent(), null, 6);
                ((z0.h_2) this.target).b(text);
                Toaster.postMessage("已复制");
                return G3.n_2.a;
            }
        }
    }
}
