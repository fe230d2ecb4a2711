/*
 * Captures every argument of the input bar, plus its three int flag words, so j can draw the bar
 * again with a given composer. Each call replays the stored values unchanged except for the first
 * flag word.
 */
package com.calterix.app.ui.chat;

/** Recomposition entry point for {@link ChatScreenKt#ChatInputBar}. */
public final class ChatScreenComposable implements T3.e_2 {
    public final String text;
    public final T3.c_2 onTextChange;
    public final String placeholder;
    public final String modelLabel;
    public final T3.a onModelClick;
    public final boolean enabled;
    /**
     * Both onSend and onStop are forwarded together with enabled and generating, so the bar gets
     * both callbacks whatever state it is in.
     */
    public final boolean generating;
    public final m0.f_2 modifier;
    public final T3.a onSend;
    public final T3.a onStop;
    public final T3.e_2 leadingContent;
    public final T3.e_2 trailingContent;
    /**
     * defaults is forwarded exactly as stored, while changed and changed1 go through W first.
     */
    public final int changed;
    public final int changed1;
    public final int defaults;

    public ChatScreenComposable(String text, T3.c_2 onTextChange, String placeholder, String modelLabel,
            T3.a onModelClick, boolean enabled, boolean generating, m0.f_2 modifier, T3.a onSend, T3.a onStop,
            T3.e_2 leadingContent, T3.e_2 trailingContent, int changed, int changed1, int defaults) {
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
    public final Object j(Object composerArg, Object changedArg) {
        O.p_2 composer = (O.p_2) composerArg;
        ((Integer) changedArg).getClass();
        // Only changed has its lowest bit set before W: a stored 0x30 becomes 0x31, and a stored
        // 0x31 stays 0x31. changed1 goes through W without that bit.
        int updatedChanged = O.d_2.W(this.changed | 1);
        int updatedChanged1 = O.d_2.W(this.changed1);
        ChatScreenKt.ChatInputBar(this.text, this.onTextChange, this.placeholder, this.modelLabel, this.onModelClick, this.enabled, this.generating, this.modifier, this.onSend, this.onStop, this.leadingContent, this.trailingContent, composer, updatedChanged, updatedChanged1, this.defaults);
        return G3.n_2.a;
    }
}
