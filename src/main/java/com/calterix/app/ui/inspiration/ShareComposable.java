/*
 * Wraps one of two screens as a T3.e_2 composable, with the target picked by a kind fixed by the
 * constructor. The MySharesViewModel constructor sets kind 0 and the GenerationEntity constructor
 * sets kind 1. payload holds whichever object that constructor received, and j casts it back to
 * match.
 */
package com.calterix.app.ui.inspiration;

import com.calterix.app.data.db.GenerationEntity;

/**
 * kind 0 渲染我的分享页（持有 MySharesViewModel），kind 1 渲染分享 Sheet（持有 GenerationEntity）。
 */
public final class ShareComposable implements T3.e_2 {
    public final int kind;
    public final T3.a onDismiss;
    public final Object payload;

    public ShareComposable(T3.a onDismiss, MySharesViewModel viewModel, int changed) {
        this.kind = 0;
        this.onDismiss = onDismiss;
        this.payload = viewModel;
    }

    public ShareComposable(GenerationEntity generation, T3.a onDismiss, int changed) {
        this.kind = 1;
        this.payload = generation;
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object j(Object composer, Object changed) {
        switch (this.kind) {
            case 0:
                {
                    MySharesViewModel viewModel = (MySharesViewModel) this.payload;
                    O.p_2 c = (O.p_2) composer;
                    // The screen branch uses O.d_2.W(1) and passes onDismiss first. The sheet
                    // branch below uses O.d_2.W(49) and passes the generation first.
                    int flags = O.d_2.W(1);
                    MySharesScreenKt.renderScreenOrGuard(onDismiss, viewModel, c, flags);
                    break;
                }
            default:
                {
                    GenerationEntity generation = (GenerationEntity) this.payload;
                    O.p_2 c = (O.p_2) composer;
                    int flags = O.d_2.W(49);
                    ShareSheetKt.renderShareSheet(generation, onDismiss, c, flags);
                    break;
                }
        }
        return G3.n_2.a;
    }
}
