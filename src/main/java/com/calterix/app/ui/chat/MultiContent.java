/*
 * Replays one of three captured calls on each j invocation, chosen by kind: a message row through
 * ChatScreenKt.a, a main-screen call through MainScreenKt.g, or a conversation row through
 * SidebarKt.c. first holds the message, mode or conversation, and flag, action and callback pass
 * through unchanged.
 */
package com.calterix.app.ui.chat;

import com.calterix.app.data.db.ConversationEntity;
import com.calterix.app.data.db.MessageEntity;
import com.calterix.app.ui.main.MainMode;
import com.calterix.app.ui.main.MainScreenKt;
import com.calterix.app.ui.main.SidebarKt;

// 重组时把捕获的参数转发给消息行、主屏或侧边栏的可组合函数。
public final class MultiContent implements T3.e_2 {
    public final int kind;
    public final boolean flag;
    public final T3.c_2 callback;
    public final T3.a action;
    public final Object first;

    public MultiContent(Object first, boolean flag, T3.a action, T3.c_2 callback, int index, int kind) {
        this.kind = kind;
        this.first = first;
        this.flag = flag;
        this.action = action;
        this.callback = callback;
    }

    /**
     * This constructor always sets kind to 1, so first holds a MainMode, callback the mode-change
     * handler and action the new-chat handler.
     */
    public MultiContent(boolean flag, MainMode mode, T3.c_2 onModeChange, T3.a onNewChat, int index) {
        this.kind = 1;
        this.flag = flag;
        this.first = mode;
        this.callback = onModeChange;
        this.action = onNewChat;
    }

    @Override
    public final Object j(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                O.p_2 composer = (O.p_2) obj;
                ((Integer) obj2).intValue();
                // Kinds 0 and 2 pass the constant 1 to O.d_2.W while kind 1 passes 3073; no branch
                // uses a captured flags value.
                int changed = O.d_2.W(1);
                // first must hold a MessageEntity for kind 0; any other type fails the cast when j
                // runs, not at construction.
                ChatScreenKt.a((MessageEntity) this.first, this.flag, this.action, this.callback, composer, changed);
                return G3.n_2.a;
            }
            case 1: {
                O.p_2 composer = (O.p_2) obj;
                ((Integer) obj2).intValue();
                int changed = O.d_2.W(3073);
                MainScreenKt.g(this.flag, (MainMode) this.first, this.callback, this.action, composer, changed);
                return G3.n_2.a;
            }
            default: {
                O.p_2 composer = (O.p_2) obj;
                ((Integer) obj2).intValue();
                int changed = O.d_2.W(1);
                // Any kind other than 0 or 1 lands here, so first must be a ConversationEntity;
                // arguments go in the same order as kind 0.
                SidebarKt.c((ConversationEntity) this.first, this.flag, this.action, this.callback, composer, changed);
                return G3.n_2.a;
            }
        }
    }
}
