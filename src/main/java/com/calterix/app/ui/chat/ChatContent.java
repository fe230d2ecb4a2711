package com.calterix.app.ui.chat;

// 重组时把捕获的参数转发给 ChatScreenKt.e。
public final class ChatContent implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final String text;
    public final ChatViewModel viewModel;
    public final kotlin.jvm.functions.Function2 content;
    public final kotlin.jvm.functions.Function1 callback;
    public final int flags;

    /**
     * kind has no effect, because both branches make the same call with the same captured values.
     */
    public ChatContent(String text, ChatViewModel viewModel, kotlin.jvm.functions.Function2 content, kotlin.jvm.functions.Function1 callback, int flags, int kind) {
        this.kind = kind;
        this.text = text;
        this.viewModel = viewModel;
        this.content = content;
        this.callback = callback;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).intValue();
                // Bit 0 is always set before conversion. For example, flags 0 becomes 1 and flags
                // 4 becomes 5.
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                ChatScreenKt.GenerationPreview(this.text, this.viewModel, this.content, this.callback, composer, changed);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).intValue();
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                ChatScreenKt.GenerationPreview(this.text, this.viewModel, this.content, this.callback, composer, changed);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
