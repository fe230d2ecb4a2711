package com.calterix.app.ui.inspiration;

import androidx.compose.animation.core.AnimationSpecKt;
import androidx.compose.animation.core.Spring;
import androidx.compose.foundation.pager.PagerState;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

/**
 * (Int) -> Unit 回调：以传入的 index 在 scope 中启动协程处理 listState。
 */
public final class ShareIndexHandler implements Function1 {
    public final CoroutineScope scope;
    public final PagerState listState;

    public ShareIndexHandler(CoroutineScope scope, PagerState listState) {
        this.scope = scope;
        this.listState = listState;
    }

    @Override
    public final Object invoke(Object index) {
        // The argument must be an Integer. Any other type throws ClassCastException, and null
        // throws NullPointerException on unboxing.
        int intValue = (Integer) index;
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, cont) -> listState.animateScrollToPage(intValue, 0f, AnimationSpecKt.spring(Spring.DampingRatioNoBouncy, Spring.StiffnessMedium, null), cont));
        return Unit.INSTANCE;
    }
}
