package com.calterix.app.ui.inspiration;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

import com.calterix.app.HoneyApp;
import com.calterix.app.data.ShowcasePost;

/**
 * 详情 Sheet 的回调：kind 0 启动协程后调用回调；kind 1 关闭详情页并把 post 交给回调。
 */
public final class DetailDismissAction implements Function0 {
    public final int kind;
    public final Object callback;
    public final ShowcasePost post;
    /**
     * Holds a d0_2 state for kind 1 but a T3.a callback for kind 0. c() casts it by kind.
     */
    public final Object tabState;

    /**
     * This constructor fixes kind to 1. tabState comes last here but second in the other
     * constructor.
     */
    public DetailDismissAction(Function1 callback, ShowcasePost post, MutableState tabState) {
        kind = 1;
        this.callback = callback;
        this.post = post;
        this.tabState = tabState;
    }

    public DetailDismissAction(CoroutineScope callback, Function0 tabState, ShowcasePost post) {
        kind = 0;
        this.callback = callback;
        this.tabState = tabState;
        this.post = post;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        Object tabState = this.tabState;
        ShowcasePost post = this.post;
        Object callback = this.callback;
        switch (kind) {
            case 0:
                {
                    CoroutineScope scope = (CoroutineScope) callback;
                    Function0 onDone = (Function0) tabState;
                    // The block receives only post. onDone is called right after this call
                    // returns.
                    BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, cont) -> HoneyApp.Companion.getContainer().getShowcase().track(post.getId(), "use", cont));
                    onDone.invoke();
                    return unit;
                }
            default:
                {
                    Function1 onResult = (Function1) callback;
                    MutableState state = (MutableState) tabState;
                    // 关闭详情页：先清空状态，再把 post 交给回调
                    state.setValue(null);
                    onResult.invoke(post);
                    return unit;
                }
        }
    }
}
