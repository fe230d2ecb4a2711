package com.calterix.app.ui.inspiration;

import androidx.compose.runtime.MutableState;

import androidx.compose.foundation.lazy.grid.LazyGridState;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

/** kind 0：在 scope 中启动协程处理列表状态；其他：状态值为 false 时才调用回调。 */
public final class ConditionalLaunch implements Function0 {
    public final int kind;
    public final Object subject;
    public final Object params;

    /**
     * Field types depend on kind: a scope and a list state for kind 0, a callback and a Boolean
     * state for any other kind.
     */
    public ConditionalLaunch(Object subject, int kind, Object params) {
        this.kind = kind;
        this.subject = subject;
        this.params = params;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                {
                    CoroutineScope scope = (CoroutineScope) this.subject;
                    LazyGridState listState = (LazyGridState) this.params;
                    BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, cont) -> listState.getFirstVisibleItemIndex() > 30 ? listState.scrollToItem(0, 0, cont) : listState.animateScrollToItem(0, 0, cont));
                    return Unit.INSTANCE;
                }
            default:
                {
                    Function0 action = (Function0) this.subject;
                    // The state value must be a non-null Boolean. When it is true, the action is
                    // skipped.
                    if (!(Boolean) ((MutableState) this.params).getValue()) {
                        action.invoke();
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
