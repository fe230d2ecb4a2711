package com.calterix.app.ui.inspiration;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import com.calterix.app.data.db.GenerationEntity;

/**
 * kind 0 渲染我的分享页（持有 MySharesViewModel），kind 1 渲染分享 Sheet（持有 GenerationEntity）。
 */
public final class ShareComposable implements Function2 {
    public final int kind;
    public final Function0 onDismiss;
    /**
     * The type depends on kind: a MySharesViewModel for kind 0, a GenerationEntity for kind 1. j()
     * casts it accordingly.
     */
    public final Object payload;

    public ShareComposable(Function0 onDismiss, MySharesViewModel viewModel, int changed) {
        this.kind = 0;
        this.onDismiss = onDismiss;
        this.payload = viewModel;
    }

    /**
     * Argument order tells the constructors apart: generation first selects kind 1, onDismiss
     * first selects kind 0.
     */
    public ShareComposable(GenerationEntity generation, Function0 onDismiss, int changed) {
        this.kind = 1;
        this.payload = generation;
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (this.kind) {
            case 0:
                {
                    MySharesViewModel viewModel = (MySharesViewModel) this.payload;
                    Composer c = (Composer) composer;
                    int flags = RecomposeScopeImplKt.updateChangedFlags(1);
                    MySharesScreenKt.renderScreenOrGuard(onDismiss, viewModel, c, flags);
                    break;
                }
            default:
                {
                    GenerationEntity generation = (GenerationEntity) this.payload;
                    Composer c = (Composer) composer;
                    // The kinds pass different flag values: 1 for the screen and 49 for the sheet.
                    int flags = RecomposeScopeImplKt.updateChangedFlags(49);
                    ShareSheetKt.renderShareSheet(generation, onDismiss, c, flags);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
