/*
 * Calls one of two ChatViewModel methods on demand: kind 0 sends the current input through
 * sendInput, and any other kind starts a new conversation through newConversation.
 */
package com.calterix.app.ui.chat;

// 调用 ChatViewModel 方法的无参回调。
public final class ViewModelAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final int kind;
    public final ChatViewModel viewModel;

    public ViewModelAction(ChatViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final kotlin.Unit invoke() {
        switch (this.kind) {
            case 0: {
                // 读取 ChatScreenKt 的静态字段（会触发该类初始化），值本身未使用。
                int defaultIndex = ChatScreenKt.DEFAULT_INDEX;
                                this.viewModel.sendInput();
                return kotlin.Unit.INSTANCE;
            }
            // Unlike kind 0, this branch reads no ChatScreenKt field before the call.
            default:
                this.viewModel.newConversation();
                return kotlin.Unit.INSTANCE;
        }
    }
}
