package com.calterix.app.ui.settings;

import com.calterix.app.network.Allowance;

public final class AllowanceContent implements kotlin.jvm.functions.Function2 {
    public final int index;
    public final Allowance allowance;

    public AllowanceContent(Allowance allowance, int i, int i2) {
        this.index = i2;
        this.allowance = allowance;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Number) obj2).intValue();
        // Index 0 draws one allowance item and any other index draws the list; both receive the
        // same allowance.
        switch (this.index) {
            case 0:
                AccountScreensKt.AllowanceItem(this.allowance, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            default:
                AccountScreensKt.AllowanceList(this.allowance, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1));
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
