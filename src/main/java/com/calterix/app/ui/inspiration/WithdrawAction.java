/*
 * Withdraws one shared post from MySharesViewModel, either at once or after a confirmation
 * request. The confirming path builds a second WithdrawAction with kind 0 over the same viewModel,
 * post and detailState and hands it to Confirmer. The withdraw then happens when that inner
 * object's invoke runs.
 */
package com.calterix.app.ui.inspiration;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.calterix.app.data.ShowcasePost;
import com.calterix.app.ui.components.Confirmer;
import com.calterix.app.ui.create.FilterResetAction;

/**
 * 撤回分享：kind 0 直接调用 withdraw；其他先弹出确认框，确认后再以 kind 0 执行。
 */
public final class WithdrawAction implements Function0 {
    public final int kind;
    public final MySharesViewModel viewModel;
    public final ShowcasePost post;
    public final MutableState detailState;

    public WithdrawAction(MySharesViewModel viewModel, ShowcasePost post, MutableState detailState, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.post = post;
        this.detailState = detailState;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        MutableState detailState = this.detailState;
        ShowcasePost post = this.post;
        MySharesViewModel viewModel = this.viewModel;
        switch (kind) {
            case 0:
                {
                    // A new FilterResetAction with 5 wraps detailState and is passed to the
                    // withdraw block as its completion callback.
                    FilterResetAction onDone = new FilterResetAction(detailState, 5);
                    // In this branch detailState is not touched directly; it reaches withdraw only
                    // inside onDone.
                    viewModel.withdraw(post, onDone);
                    return unit;
                }
            default:
                {
                    // The nested action uses kind 0 rather than this kind, so running it withdraws
                    // instead of showing the request again. This invoke itself never calls
                    // withdraw.
                    Confirmer.Request request = new Confirmer.Request("\u64a4\u56de\u5206\u4eab",
                            "\u64a4\u56de\u540e\u4f5c\u54c1\u4f1a\u4ece\u300c\u7075\u611f\u300d\u4e2d\u79fb\u9664\uff0c\u6d4f\u89c8\u548c\u505a\u540c\u6b3e\u6570\u636e\u4e0d\u4fdd\u7559\u3002",
                            "\u64a4\u56de", new WithdrawAction(viewModel, post, detailState, 0), null, null, "\u53d6\u6d88");
                    Confirmer.INSTANCE.showRequest(request);
                    return unit;
                }
        }
    }
}
