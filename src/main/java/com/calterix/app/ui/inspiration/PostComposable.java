/*
 * Adapts one ShowcasePost card to the two-argument composable interface T3.e_2. Kind 0 draws
 * InspirationScreenKt.PostCard and any other kind draws MySharesScreenKt.ShareCard; both get the
 * post, onAction, the composer cast to O.p_2 and flags from O.d_2.W(1).
 */
package com.calterix.app.ui.inspiration;

import com.calterix.app.data.ShowcasePost;

public final class PostComposable implements T3.e_2 {
    /**
     * Any value other than 0, such as 1 or -1, selects the share-card branch.
     */
    public final int kind;
    public final ShowcasePost post;
    public final T3.a onAction;

    public PostComposable(ShowcasePost post, T3.a onAction, int changed, int kind) {
        this.kind = kind;
        this.post = post;
        this.onAction = onAction;
    }

    @Override
    public final Object j(Object composer, Object changed) {
        O.p_2 c = (O.p_2) composer;
        switch (kind) {
            case 0:
                {
                    int flags = O.d_2.W(1);
                    InspirationScreenKt.PostCard(post, onAction, c, flags);
                    break;
                }
            default:
                {
                    int flags = O.d_2.W(1);
                    MySharesScreenKt.ShareCard(post, onAction, c, flags);
                    break;
                }
        }
        return G3.n_2.a;
    }
}
