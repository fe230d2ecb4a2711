package com.calterix.app.ui.chat;

/** Recomposition entry point for {@link ChatScreenKt#ChatInputBar}. */
public final class ChatScreenComposable implements kotlin.jvm.functions.Function2 {
    public final String text;
    public final kotlin.jvm.functions.Function1 onTextChange;
    public final String placeholder;
    public final String modelLabel;
    public final kotlin.jvm.functions.Function0 onModelClick;
    public final boolean enabled;
    public final boolean generating;
    public final androidx.compose.ui.graphics.vector.ImageVector modifier;
    public final kotlin.jvm.functions.Function0 onSend;
    public final kotlin.jvm.functions.Function0 onStop;
    public final kotlin.jvm.functions.Function2 leadingContent;
    public final kotlin.jvm.functions.Function2 trailingContent;
    public final int changed;
    public final int changed1;
    public final int defaults;

    public ChatScreenComposable(String text, kotlin.jvm.functions.Function1 onTextChange, String placeholder, String modelLabel,
            kotlin.jvm.functions.Function0 onModelClick, boolean enabled, boolean generating, androidx.compose.ui.graphics.vector.ImageVector modifier, kotlin.jvm.functions.Function0 onSend, kotlin.jvm.functions.Function0 onStop,
            kotlin.jvm.functions.Function2 leadingContent, kotlin.jvm.functions.Function2 trailingContent, int changed, int changed1, int defaults) {
        this.text = text;
        this.onTextChange = onTextChange;
        this.placeholder = placeholder;
        this.modelLabel = modelLabel;
        this.onModelClick = onModelClick;
        this.enabled = enabled;
        this.generating = generating;
        this.modifier = modifier;
        this.onSend = onSend;
        this.onStop = onStop;
        this.leadingContent = leadingContent;
        this.trailingContent = trailingContent;
        this.changed = changed;
        this.changed1 = changed1;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) changedArg).getClass();
        // The Integer cast of changedArg throws if it gets anything else, and its value is
        // otherwise ignored. Only changed gets bit 0 set before W, so 6 becomes 7 and 7 stays 7.
        // changed1 goes through W unmodified, and defaults is passed as stored.
        int updatedChanged = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        int updatedChanged1 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed1);
        ChatScreenKt.ChatInputBar(this.text, this.onTextChange, this.placeholder, this.modelLabel, this.onModelClick, this.enabled, this.generating, this.modifier, this.onSend, this.onStop, this.leadingContent, this.trailingContent, composer, updatedChanged, updatedChanged1, this.defaults);
        return kotlin.Unit.INSTANCE;
    }
}
