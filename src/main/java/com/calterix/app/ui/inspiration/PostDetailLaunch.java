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
 * 在 scope 中启动详情 Sheet 的协程。
 */
public final class PostDetailLaunch implements Function0 {
    public final CoroutineScope scope;
    public final ShowcasePost post;
    public final String text;
    public final MutableState detailState;

    public PostDetailLaunch(CoroutineScope scope, ShowcasePost post, String text, MutableState detailState) {
        this.scope = scope;
        this.post = post;
        this.text = text;
        this.detailState = detailState;
    }

    /**
     * Each call builds a new block from post, text and detailState. c() returns unit right after
     * handing the block to scope.
     */
    @Override
    public final Object invoke() {
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, cont) -> InspirationScreenKt.report(post,
                text, detailState, cont));
        return Unit.INSTANCE;
    }
}
