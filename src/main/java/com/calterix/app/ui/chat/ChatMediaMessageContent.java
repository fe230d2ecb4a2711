/*
 * Adapts a stored pair of arguments to the two-argument composable callback. Variant 0 draws the
 * media approval sheet from an approval and a callback, and any other variant draws a user message
 * from the message and a list.
 */
package com.calterix.app.ui.chat;

import com.calterix.app.data.MediaApproval;
import com.calterix.app.data.db.MessageEntity;

import java.util.List;

/** Recomposition entry point for the media approval sheet or a user message. */
public final class ChatMediaMessageContent implements T3.e_2 {
    public final int variant;
    public final Object first;
    public final Object second;

    public ChatMediaMessageContent(int unused, int variant, Object first, Object second) {
        this.variant = variant;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object j(Object composerArg, Object changedArg) {
        switch (variant) {
            case 0:
                O.p_2 composer = (O.p_2) composerArg;
                ((Integer) changedArg).getClass();
                ChatScreenKt.MediaApprovalSheet((MediaApproval) this.first, (T3.c_2) this.second, composer, O.d_2.W(1));
                break;
            default:
                O.p_2 composer2 = (O.p_2) composerArg;
                ((Integer) changedArg).getClass();
                ChatScreenKt.UserMessage((MessageEntity) this.first, (List) this.second, composer2, O.d_2.W(1));
                break;
        }
        return G3.n_2.a;
    }
}
