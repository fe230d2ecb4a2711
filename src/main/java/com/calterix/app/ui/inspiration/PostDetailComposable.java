/*
 * Hands a post and its open and close callbacks to one of two detail-sheet composables and returns
 * G3.n_2.a.
 */
package com.calterix.app.ui.inspiration;

import com.calterix.app.data.ShowcasePost;

/**
 * 作品详情 Sheet 的 composable 包装：kind 0 用灵感页的实现，其他用我的分享页的实现。
 */
public final class PostDetailComposable implements T3.e_2 {
    public final int kind;
    public final ShowcasePost post;
    public final T3.a onOpen;
    public final T3.a onClose;

    public PostDetailComposable(ShowcasePost post, T3.a onOpen, T3.a onClose, int changed, int kind) {
        this.kind = kind;
        this.post = post;
        this.onOpen = onOpen;
        this.onClose = onClose;
    }

    @Override
    public final Object j(Object composer, Object changed) {
        // The composer must be an O.p_2. Any other type fails here with ClassCastException before
        // either sheet is drawn.
        O.p_2 c = (O.p_2) composer;
        switch (kind) {
            case 0:
                {
                    // Both branches pass onOpen and then onClose in the same positions, with flags
                    // from O.d_2.W(49), so only the called function changes with kind.
                    int flags = O.d_2.W(49);
                    InspirationScreenKt.PostDetailSheet(post, onOpen, onClose, c, flags);
                    break;
                }
            default:
                {
                    int flags = O.d_2.W(49);
                    MySharesScreenKt.showDetailSheet(post, onOpen, onClose, c, flags);
                    break;
                }
        }
        return G3.n_2.a;
    }
}
