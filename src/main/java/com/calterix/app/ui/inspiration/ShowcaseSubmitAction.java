/*
 * Passes a post's prompt, wrapped in a new H0.f_2, to b on the viewModel, then marks
 * submittingState true.
 */
package com.calterix.app.ui.inspiration;

import com.calterix.app.data.ShowcasePost;

import z0.d0_2;

/**
 * 把作品的 prompt 写入剪贴板，并把 submittingState 置为 true。
 */
public final class ShowcaseSubmitAction implements T3.a {
    public final int kind;
    /**
     * The field is declared as z0.d0_2 but c() casts it to z0.h_2, so the object given must be a
     * z0.h_2 or c() throws ClassCastException.
     */
    public final d0_2 viewModel;
    public final ShowcasePost post;
    public final O.d0_2 submittingState;

    public ShowcaseSubmitAction(d0_2 viewModel, ShowcasePost post, O.d0_2 submittingState, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.post = post;
        this.submittingState = submittingState;
    }

    @Override
    public final Object c() {
        G3.n_2 unit = G3.n_2.a;
        O.d0_2 submittingState = this.submittingState;
        ShowcasePost post = this.post;
        d0_2 viewModel = this.viewModel;
        switch (kind) {
            case 0:
                {
                    H0.f_2 text = new H0.f_2(post.getPrompt(), null, 6);
                    ((z0.h_2) viewModel).b(text);
                    // The flag is set only after b returns, so an exception from b leaves it
                    // unchanged. The default branch below repeats these steps, so every kind
                    // behaves the same.
                    submittingState.setValue(Boolean.TRUE);
                    return unit;
                }
            default:
                {
                    H0.f_2 text = new H0.f_2(post.getPrompt(), null, 6);
                    ((z0.h_2) viewModel).b(text);
                    submittingState.setValue(Boolean.TRUE);
                    return unit;
                }
        }
    }
}
