package com.calterix.app.ui.inspiration;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import com.calterix.app.data.ShowcasePost;

/**
 * Card wrapper: kind 0 renders an inspiration PostCard, any other kind a my-shares ShareCard, both
 * with the same post and onAction.
 */
public final class PostComposable implements Function2 {
    public final int kind;
    public final ShowcasePost post;
    public final Function0 onAction;

    public PostComposable(ShowcasePost post, Function0 onAction, int changed, int kind) {
        this.kind = kind;
        this.post = post;
        this.onAction = onAction;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer c = (Composer) composer;
        switch (kind) {
            case 0:
                {
                    int flags = RecomposeScopeImplKt.updateChangedFlags(1);
                    InspirationScreenKt.PostCard(post, onAction, c, flags);
                    break;
                }
            default:
                {
                    int flags = RecomposeScopeImplKt.updateChangedFlags(1);
                    MySharesScreenKt.ShareCard(post, onAction, c, flags);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
