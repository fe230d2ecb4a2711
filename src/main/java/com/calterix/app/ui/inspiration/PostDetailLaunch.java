package com.calterix.app.ui.inspiration;

import O.d0_2;

import c4.w_2;
import c4.y_2;

import com.calterix.app.data.ShowcasePost;

/**
 * 在 scope 中启动详情 Sheet 的协程。
 */
public final class PostDetailLaunch implements T3.a {
    public final w_2 scope;
    public final ShowcasePost post;
    public final String text;
    public final d0_2 detailState;

    public PostDetailLaunch(w_2 scope, ShowcasePost post, String text, d0_2 detailState) {
        this.scope = scope;
        this.post = post;
        this.text = text;
        this.detailState = detailState;
    }

    /**
     * Each call builds a new block from post, text and detailState. c() returns unit right after
     * handing the block to scope.
     */
    @Override
    public final Object c() {
        InspirationScreenKt$PostDetailSheet$3$1$4$1$1$1$1$1 block = new InspirationScreenKt$PostDetailSheet$3$1$4$1$1$1$1$1(post,
                text, detailState, null);
        y_2.q(scope, null, null, block, 3);
        return G3.n_2.a;
    }
}
