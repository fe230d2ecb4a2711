package com.calterix.app.ui.chat;

import com.calterix.app.ui.main.MainMode;
import com.calterix.app.ui.main.MainScreenKt;

import java.util.List;

/** Recomposition entry point for the message list or the main top bar. */
public final class ChatOrMainScreenContent implements kotlin.jvm.functions.Function2 {
    public final int variant;
    public final Object value;
    public final boolean flag;
    public final kotlin.jvm.functions.Function0 action;
    public final kotlin.Function handler;
    public final kotlin.Function handler2;
    public final kotlin.Function handler3;

    /**
     * The int before variant is ignored.
     */
    public ChatOrMainScreenContent(Object value, boolean flag, kotlin.jvm.functions.Function0 action, kotlin.Function handler, kotlin.Function handler2,
            kotlin.Function handler3, int unused, int variant) {
        this.variant = variant;
        this.value = value;
        this.flag = flag;
        this.action = action;
        this.handler = handler;
        this.handler2 = handler2;
        this.handler3 = handler3;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.variant) {
            case 0:
                break;
            // Every variant other than 0 draws the top bar and returns early, so the message list
            // code below runs only for variant 0.
            default:
                MainMode mode = (MainMode) this.value;
                kotlin.jvm.functions.Function0 action = (kotlin.jvm.functions.Function0) this.handler;
                kotlin.jvm.functions.Function0 action2 = (kotlin.jvm.functions.Function0) this.handler2;
                kotlin.jvm.functions.Function0 action3 = (kotlin.jvm.functions.Function0) this.handler3;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                ((Integer) changedArg).getClass();
                // Both branches pass W the fixed 199681, whatever value changedArg carries.
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(199681);
                MainScreenKt.MainTopBar(mode, this.flag, this.action, action, action2, action3, composer, changed);
                return kotlin.Unit.INSTANCE;
        }
        List messages = (List) this.value;
        kotlin.jvm.functions.Function1 callback = (kotlin.jvm.functions.Function1) this.handler;
        kotlin.jvm.functions.Function1 callback2 = (kotlin.jvm.functions.Function1) this.handler2;
        kotlin.jvm.functions.Function3 content = (kotlin.jvm.functions.Function3) this.handler3;
        androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) changedArg).getClass();
        int changed2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(199681);
        ChatScreenKt.MessageList(messages, this.flag, this.action, callback, callback2, content, composer2, changed2);
        return kotlin.Unit.INSTANCE;
    }
}
