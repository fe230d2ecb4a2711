/*
 * Builds a detail-sheet callback whose kind is fixed by the constructor used, so callback and
 * tabState are typed Object and cast in each branch. The (T3.c_2, ShowcasePost, d0_2) constructor
 * gives kind 1. The (w_2, T3.a, ShowcasePost) constructor gives kind 0 and stores the T3.a in
 * tabState.
 */
package com.calterix.app.ui.inspiration;

import O.d0_2;

import c4.w_2;
import c4.y_2;

import com.calterix.app.data.ShowcasePost;

/**
 * 详情 Sheet 的回调：kind 0 启动协程后调用回调；kind 1 关闭详情页并把 post 交给回调。
 */
public final class DetailDismissAction implements T3.a {
    public final int kind;
    public final Object callback;
    public final ShowcasePost post;
    public final Object tabState;

    public DetailDismissAction(T3.c_2 callback, ShowcasePost post, d0_2 tabState) {
        kind = 1;
        this.callback = callback;
        this.post = post;
        this.tabState = tabState;
    }

    public DetailDismissAction(w_2 callback, T3.a tabState, ShowcasePost post) {
        kind = 0;
        this.callback = callback;
        this.tabState = tabState;
        this.post = post;
    }

    @Override
    public final Object c() {
        G3.n_2 unit = G3.n_2.a;
        Object tabState = this.tabState;
        ShowcasePost post = this.post;
        Object callback = this.callback;
        switch (kind) {
            case 0:
                {
                    w_2 scope = (w_2) callback;
                    T3.a onDone = (T3.a) tabState;
                    // The block for post is handed to y_2.q first, and onDone.c() runs only after
                    // that call returns.
                    y_2.q(scope, null, null, new InspirationScreenKt$PostDetailSheet$3$1$3$1$1$1(post, null), 3);
                    onDone.c();
                    return unit;
                }
            default:
                {
                    // The constructor that set kind 1 stored a T3.c_2 in callback and a d0_2 in
                    // tabState, so these casts match.
                    T3.c_2 onResult = (T3.c_2) callback;
                    d0_2 state = (d0_2) tabState;
                    // 关闭详情页：先清空状态，再把 post 交给回调
                    state.setValue(null);
                    onResult.b(post);
                    return unit;
                }
        }
    }
}
