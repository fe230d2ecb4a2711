package com.calterix.app.ui.inspiration;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import com.calterix.app.data.ShowcasePost;

/**
 * 作品详情 Sheet 的 composable 包装：kind 0 用灵感页的实现，其他用我的分享页的实现。
 */
public final class PostDetailComposable implements Function2 {
    public final int kind;
    public final ShowcasePost post;
    public final Function0 onOpen;
    public final Function0 onClose;

    /**
     * Parameter order differs from field order: post comes first and kind last, after changed.
     */
    public PostDetailComposable(ShowcasePost post, Function0 onOpen, Function0 onClose, int changed, int kind) {
        this.kind = kind;
        this.post = post;
        this.onOpen = onOpen;
        this.onClose = onClose;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer c = (Composer) composer;
        // Any kind other than 0, negative values included, renders the my-shares sheet with the
        // same three arguments.
        switch (kind) {
            case 0:
                {
                    int flags = RecomposeScopeImplKt.updateChangedFlags(49);
                    InspirationScreenKt.PostDetailSheet(post, onOpen, onClose, c, flags);
                    break;
                }
            default:
                {
                    int flags = RecomposeScopeImplKt.updateChangedFlags(49);
                    MySharesScreenKt.showDetailSheet(post, onOpen, onClose, c, flags);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
