package com.calterix.app.ui.tools;

import G3.n_2;

import O.p_2;

import com.calterix.app.network.LinkParseTask;

/**
 * Calls TaskCard again with every argument captured at construction, and takes only the composer
 * from the caller.
 */
public final class LinkParseScreenCall implements T3.e_2 {
    public final boolean canRetry;
    public final boolean compact;
    public final int flags;
    public final T3.a onBack;
    public final T3.a onRetry;
    public final T3.a onSave;
    public final T3.a onShare;
    public final SaveProgress progress;
    public final LinkParseTask task;

    public LinkParseScreenCall(LinkParseTask linkParseTask, SaveProgress saveProgress, boolean canRetry, boolean compact, T3.a action, T3.a action2, T3.a action3, T3.a action4, int flags) {
        this.task = linkParseTask;
        this.progress = saveProgress;
        this.canRetry = canRetry;
        this.compact = compact;
        this.onBack = action;
        this.onSave = action2;
        this.onShare = action3;
        this.onRetry = action4;
        this.flags = flags;
    }

    @Override
    public final Object j(Object obj, Object obj2) {
        // The second argument must be an Integer. It is only cast, and its value is unused.
        p_2 composer = (p_2) obj;
        ((Integer) obj2).getClass();
        // The lowest bit is set on top of the captured flags before the value goes to TaskCard as
        // its last argument.
        int changed = O.d_2.W(this.flags | 1);
        LinkParseScreenKt.TaskCard(this.task, this.progress, this.canRetry, this.compact, this.onBack, this.onSave, this.onShare, this.onRetry, composer, changed);
        return n_2.a;
    }
}
