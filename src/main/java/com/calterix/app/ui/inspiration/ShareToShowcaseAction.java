/*
 * Starts sharing one GenerationEntity. Each invoke marks sharingState true, launches
 * ShareSheetKt.share on scope with the generation, titleState, onDismiss and sharingState, and
 * returns Unit right away.
 */
package com.calterix.app.ui.inspiration;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

import com.calterix.app.data.db.GenerationEntity;

/**
 * 把一条 [GenerationEntity] 分享到作品库的回调：先把 sharingState 置为 true，再启动分享协程。
 */
public final class ShareToShowcaseAction implements Function0 {
    public final CoroutineScope scope;
    public final MutableState sharingState;
    public final GenerationEntity generation;
    public final MutableState titleState;
    public final Function0 onDismiss;

    public ShareToShowcaseAction(CoroutineScope scope, MutableState sharingState, GenerationEntity generation, MutableState titleState,
            Function0 onDismiss) {
        this.scope = scope;
        this.sharingState = sharingState;
        this.generation = generation;
        this.titleState = titleState;
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object invoke() {
        // The flag is set before launch, so it already reads true when invoke returns, even though
        // under CoroutineStart.DEFAULT the launched block may not have started yet.
        sharingState.setValue(Boolean.TRUE);
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, cont) -> ShareSheetKt.share(generation,
                titleState, onDismiss, sharingState, cont));
        return Unit.INSTANCE;
    }
}
