/*
 * Maps a variant number to one fixed value and passes it to a single-argument callback, covering
 * approval decisions, conversation menu actions and string keys for writing tasks. The same
 * callback serves every variant; only the value passed changes, and invoke always returns Unit.
 */
package com.calterix.app.ui.chat;

import com.calterix.app.data.ApprovalDecision;
import com.calterix.app.ui.main.ConversationAction;

/** Menu and button handlers that pass a fixed value to {@code callback}. */
public final class ChatMenuCallback implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final int variant;
    public final kotlin.jvm.functions.Function1 callback;

    public ChatMenuCallback(int variant, kotlin.jvm.functions.Function1 callback) {
        this.variant = variant;
        this.callback = callback;
    }

    @Override
    public final kotlin.Unit invoke() {
        int variant = this.variant;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        kotlin.jvm.functions.Function1 callback = this.callback;
        switch (variant) {
            // Variants 0 and 1 both send Deny, so either number gives a rejecting handler with the
            // same callback result.
            case 0:
                callback.invoke(ApprovalDecision.Deny);
                break;
            case 1:
                callback.invoke(ApprovalDecision.Deny);
                break;
            case 2:
                callback.invoke(ApprovalDecision.AllowAlways);
                break;
            case 3:
                callback.invoke(ApprovalDecision.AllowOnce);
                break;
            case 4:
                callback.invoke(ConversationAction.Pin);
                break;
            case 5:
                callback.invoke(ConversationAction.Rename);
                break;
            case 6:
                callback.invoke(ConversationAction.Delete);
                break;
            // From variant 7 on, the value is a plain String rather than an enum. Every variant
            // above 10, and any negative one, sends polish.
            case 7:
                callback.invoke("script");
                break;
            case 8:
                callback.invoke("optimize");
                break;
            case 9:
                callback.invoke("article");
                break;
            case 10:
                callback.invoke("title");
                break;
            default:
                callback.invoke("polish");
                break;
        }
        return unit;
    }
}
