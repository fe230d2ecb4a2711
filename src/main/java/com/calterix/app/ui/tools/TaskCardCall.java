/*
 * Holds every argument of a TaskCard call so that a Composer-driven caller can invoke TaskCard
 * again with the same task, progress, flags and four callbacks. invoke takes the Composer and an
 * Integer, ignores the Integer beyond a null check, and passes the stored values through
 * unchanged.
 */
package com.calterix.app.ui.tools;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.calterix.app.network.LinkParseTask;

public final class TaskCardCall implements Function2 {
    public final boolean canRetry;
    public final boolean compact;
    public final int flags;
    public final Function0 onBack;
    public final Function0 onRetry;
    public final Function0 onSave;
    public final Function0 onShare;
    public final SaveProgress progress;
    public final LinkParseTask task;

    /**
     * The parameter order maps the four actions to onBack, onSave, onShare and onRetry, which is
     * the order in which TaskCard receives them.
     */
    public TaskCardCall(LinkParseTask linkParseTask, SaveProgress saveProgress, boolean canRetry, boolean compact, Function0 action, Function0 action2, Function0 action3, Function0 action4, int flags) {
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
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The lowest bit is set on top of the stored flags before updateChangedFlags rewrites
        // them.
        int changed = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        LinkParseScreenKt.TaskCard(this.task, this.progress, this.canRetry, this.compact, this.onBack, this.onSave, this.onShare, this.onRetry, composer, changed);
        return Unit.INSTANCE;
    }
}
