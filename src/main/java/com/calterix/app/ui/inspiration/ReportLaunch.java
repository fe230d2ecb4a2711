package com.calterix.app.ui.inspiration;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

import com.calterix.app.data.ShowcasePost;

/**
 * 在 scope 中启动举报帖子的协程。
 */
public final class ReportLaunch implements Function0 {
    public final CoroutineScope scope;
    public final ShowcasePost post;
    public final String reason;
    public final MutableState reportingState;

    public ReportLaunch(CoroutineScope scope, ShowcasePost post, String reason, MutableState reportingState) {
        this.scope = scope;
        this.post = post;
        this.reason = reason;
        this.reportingState = reportingState;
    }

    /**
     * Each call builds a new block from post, reason and reportingState. invoke() returns unit right after
     * handing the block to scope.
     */
    @Override
    public final Object invoke() {
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, cont) -> InspirationScreenKt.report(post,
                reason, reportingState, cont));
        return Unit.INSTANCE;
    }
}
