/*
 * Binds one InspirationViewModel to one itemId. On invoke it passes that itemId unchanged to a
 * single setter chosen by kind and returns Unit.
 */
package com.calterix.app.ui.inspiration;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 排序 / 分类 chip 的点击回调：kind 0 调 setSort，其他调 setKind。
 */
public final class ViewModelActionCallback implements Function0 {
    public final int kind;
    public final InspirationViewModel viewModel;
    public final String itemId;

    public ViewModelActionCallback(InspirationViewModel viewModel, String itemId, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.itemId = itemId;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        String itemId = this.itemId;
        InspirationViewModel viewModel = this.viewModel;
        switch (kind) {
            case 0:
                {
                    viewModel.setSort(itemId);
                    return unit;
                }
            // Every kind other than 0, such as 1 or -1, lands here, so only 0 selects setSort.
            default:
                {
                    viewModel.setKind(itemId);
                    return unit;
                }
        }
    }
}
