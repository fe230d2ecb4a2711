/*
 * Copies a message's content to the clipboard as an AnnotatedString with no span or paragraph
 * styles, then posts the “已复制” toast through Toaster. Both kind branches run the same steps, so
 * kind does not change what happens.
 */
package com.calterix.app.ui.chat;

import com.calterix.app.data.db.MessageEntity;
import com.calterix.app.ui.components.Toaster;

// 把消息内容写入剪贴板并提示“已复制”。
public final class CopyMessageAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final int kind;
    public final androidx.compose.ui.platform.ClipboardManager target;
    public final MessageEntity message;

    public CopyMessageAction(androidx.compose.ui.platform.ClipboardManager target, MessageEntity message, int kind) {
        this.kind = kind;
        this.target = target;
        this.message = message;
    }

    @Override
    public final kotlin.Unit invoke() {
        switch (this.kind) {
            case 0: {
                // 读取 ChatScreenKt 的静态字段（会触发该类初始化），值本身未使用。
                int defaultIndex = ChatScreenKt.DEFAULT_INDEX;
                // The two empty lists give the copied text no span or paragraph styling, so only
                // the plain content reaches the clipboard.
                androidx.compose.ui.text.AnnotatedString text = new androidx.compose.ui.text.AnnotatedString(this.message.getContent(), java.util.Collections.emptyList(), java.util.Collections.emptyList());
                // setText runs before the toast, so if it throws, no “copied” message is shown.
                this.target.setText(text);
                Toaster.postMessage("已复制");
                return kotlin.Unit.INSTANCE;
            }
            // Any kind other than 0 lands here and repeats the kind 0 steps exactly, including the
            // static field read.
            default: {
                int defaultIndex = ChatScreenKt.DEFAULT_INDEX;
                androidx.compose.ui.text.AnnotatedString text = new androidx.compose.ui.text.AnnotatedString(this.message.getContent(), java.util.Collections.emptyList(), java.util.Collections.emptyList());
                this.target.setText(text);
                Toaster.postMessage("已复制");
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
