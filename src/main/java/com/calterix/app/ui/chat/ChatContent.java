/*
 * Wraps a call to ChatScreenKt.e in a two-argument object: the text, view model, content, callback
 * and flags are captured at construction and replayed on each j call with the composer passed in.
 * Both switch branches make the same call, so kind does not change the result.
 */
package com.calterix.app.ui.chat;

// 重组时把捕获的参数转发给 ChatScreenKt.e。
public final class ChatContent implements T3.e_2 {
    public final int kind;
    public final String text;
    public final ChatViewModel viewModel;
    public final T3.e_2 content;
    public final T3.c_2 callback;
    public final int flags;

    public ChatContent(String text, ChatViewModel viewModel, T3.e_2 content, T3.c_2 callback, int flags, int kind) {
        this.kind = kind;
        this.text = text;
        this.viewModel = viewModel;
        this.content = content;
        this.callback = callback;
        this.flags = flags;
    }

    @Override
    public final Object j(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                O.p_2 composer = (O.p_2) obj;
                ((Integer) obj2).intValue();
                // The lowest bit of flags is set first, e.g. flags 4 becomes 5; the second
                // argument of j is unboxed but its value is not used.
                int changed = O.d_2.W(this.flags | 1);
                ChatScreenKt.e(this.text, this.viewModel, this.content, this.callback, composer, changed);
                return G3.n_2.a;
            }
            default: {
                O.p_2 composer = (O.p_2) obj;
                ((Integer) obj2).intValue();
                int changed = O.d_2.W(this.flags | 1);
                ChatScreenKt.e(this.text, this.viewModel, this.content, this.callback, composer, changed);
                return G3.n_2.a;
            }
        }
    }
}
