package com.calterix.app.ui.inspiration;

import O.d0_2;

import c4.w_2;
import c4.y_2;

import com.calterix.app.data.db.GenerationEntity;

/**
 * 把一条 [GenerationEntity] 分享到作品库的回调：先把 sharingState 置为 true，再启动分享协程。
 */
public final class ShareToShowcaseAction implements T3.a {
    public final w_2 scope;
    public final d0_2 sharingState;
    public final GenerationEntity generation;
    public final d0_2 indexState;
    public final T3.a onGenerationChosen;

    public ShareToShowcaseAction(w_2 scope, d0_2 sharingState, GenerationEntity generation, d0_2 indexState,
            T3.a onGenerationChosen) {
        this.scope = scope;
        this.sharingState = sharingState;
        this.generation = generation;
        this.indexState = indexState;
        this.onGenerationChosen = onGenerationChosen;
    }

    /**
     * Each call starts a new block for the same generation.
     */
    @Override
    public final Object c() {
        d0_2 sharingState = this.sharingState;
        // Set to true before the block is handed off. The same state goes into the block, so it is
        // already true when the block starts.
        sharingState.setValue(Boolean.TRUE);
        ShareSheetKt$ShareToShowcaseSheet$2$3$1$1$1 block = new ShareSheetKt$ShareToShowcaseSheet$2$3$1$1$1(generation,
                indexState, onGenerationChosen, sharingState, null);
        y_2.q(scope, null, null, block, 3);
        return G3.n_2.a;
    }
}
