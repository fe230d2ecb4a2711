package com.calterix.app.ui.chat;

import com.calterix.app.data.ApprovalDecision;
import com.calterix.app.ui.main.ConversationAction;

/** Menu and button handlers that pass a fixed value to {@code callback}. */
public final class ChatMenuCallback implements T3.a {
    public final int variant;
    public final T3.c_2 callback;

    public ChatMenuCallback(int variant, T3.c_2 callback) {
        this.variant = variant;
        this.callback = callback;
    }

    @Override
    public final Object c() {
        int variant = this.variant;
        G3.n_2 unit = G3.n_2.a;
        T3.c_2 callback = this.callback;
        switch (variant) {
            // Variants 0 and 1 both send Deny, so two controls produce the same result.
            case 0:
                callback.b(ApprovalDecision.Deny);
                break;
            case 1:
                callback.b(ApprovalDecision.Deny);
                break;
            case 2:
                callback.b(ApprovalDecision.AllowAlways);
                break;
            case 3:
                callback.b(ApprovalDecision.AllowOnce);
                break;
            case 4:
                callback.b(ConversationAction.Pin);
                break;
            case 5:
                callback.b(ConversationAction.Rename);
                break;
            case 6:
                callback.b(ConversationAction.Delete);
                break;
            case 7:
                callback.b("script");
                break;
            case 8:
                callback.b("optimize");
                break;
            case 9:
                callback.b("article");
                break;
            case 10:
                callback.b("title");
                break;
            // Any variant above 10 also sends "polish".
            default:
                callback.b("polish");
                break;
        }
        return unit;
    }
}
