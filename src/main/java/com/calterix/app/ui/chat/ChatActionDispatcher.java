package com.calterix.app.ui.chat;

import c4.w_2;
import c4.y_2;

import com.calterix.app.data.db.GenerationEntity;
import com.calterix.app.data.db.MessageEntity;
import com.calterix.app.ui.components.Toaster;

import u.x_2;

import z0.d0_2;

/** Click handlers of the chat screen; {@code variant} selects which one runs. */
public final class ChatActionDispatcher implements T3.a {
    public final int variant;
    public final Object first;
    public final Object second;

    public ChatActionDispatcher(Object first, int variant, Object second) {
        this.variant = variant;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object c() {
        int variant = this.variant;
        G3.n_2 unit = G3.n_2.a;
        Object second = this.second;
        Object first = this.first;
        switch (variant) {
            case 0:
                ((T3.c_2) first).b((Suggestion) second);
                break;
            case 1:
                y_2.q((w_2) first, null, null, new ChatScreenKt$MessageList$2$2$1$1$1((x_2) second, null), 3);
                break;
            case 2:
                ((T3.c_2) first).b((MessageEntity) second);
                break;
            case 3:
                // Copy the generation prompt to the clipboard
                ((z0.h_2) ((d0_2) first)).b(new H0.f_2(((GenerationEntity) second).getPrompt(), null, 6));
                // The toast is posted unconditionally, right after the clipboard write.
                Toaster.INSTANCE.getClass();
                Toaster.postMessage("已复制提示词");
                break;
            case 4:
                ((T3.c_2) first).b((QuickAction) second);
                break;
            // Any variant other than 0 to 4 swaps the roles: first is the GenerationEntity and
            // second is the state it is written into.
            default:
                ((O.d0_2) second).setValue((GenerationEntity) first);
                break;
        }
        return unit;
    }
}
