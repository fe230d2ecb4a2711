/*
 * Draws either the chat message list (variant 0) or the main top bar (any other variant) from one
 * set of captured fields whose types are read differently per branch. value is a message list or a
 * MainMode. The three handler fields become two T3.c_2 callbacks and a content block for the list,
 * or three T3.a actions for the top bar. flag and action pass straight through in both branches.
 */
package com.calterix.app.ui.chat;

import com.calterix.app.ui.main.MainMode;
import com.calterix.app.ui.main.MainScreenKt;

import java.util.List;

/** Recomposition entry point for the message list or the main top bar. */
public final class ChatOrMainScreenContent implements T3.e_2 {
    public final int variant;
    public final Object value;
    public final boolean flag;
    public final T3.a action;
    public final G3.c_2 handler;
    public final G3.c_2 handler2;
    public final G3.c_2 handler3;

    public ChatOrMainScreenContent(Object value, boolean flag, T3.a action, G3.c_2 handler, G3.c_2 handler2,
            G3.c_2 handler3, int unused, int variant) {
        this.variant = variant;
        this.value = value;
        this.flag = flag;
        this.action = action;
        this.handler = handler;
        this.handler2 = handler2;
        this.handler3 = handler3;
    }

    @Override
    public final Object j(Object composerArg, Object changedArg) {
        switch (this.variant) {
            // Variant 0 leaves the switch and reaches the message list code below; every other
            // value returns early from the top bar branch.
            case 0:
                break;
            default:
                MainMode mode = (MainMode) this.value;
                T3.a action = (T3.a) this.handler;
                T3.a action2 = (T3.a) this.handler2;
                T3.a action3 = (T3.a) this.handler3;
                O.p_2 composer = (O.p_2) composerArg;
                ((Integer) changedArg).getClass();
                // Both branches pass the same constant 199681 through W, whatever the incoming
                // argument holds.
                int changed = O.d_2.W(199681);
                MainScreenKt.MainTopBar(mode, this.flag, this.action, action, action2, action3, composer, changed);
                return G3.n_2.a;
        }
        List messages = (List) this.value;
        T3.c_2 callback = (T3.c_2) this.handler;
        T3.c_2 callback2 = (T3.c_2) this.handler2;
        W.a content = (W.a) this.handler3;
        O.p_2 composer2 = (O.p_2) composerArg;
        ((Integer) changedArg).getClass();
        int changed2 = O.d_2.W(199681);
        ChatScreenKt.MessageList(messages, this.flag, this.action, callback, callback2, content, composer2, changed2);
        return G3.n_2.a;
    }
}
