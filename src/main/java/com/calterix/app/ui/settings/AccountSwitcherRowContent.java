package com.calterix.app.ui.settings;

public final class AccountSwitcherRowContent implements kotlin.jvm.functions.Function2 {
    public final int index;
    public final kotlin.jvm.functions.Function0 onFirst;
    public final kotlin.jvm.functions.Function0 onSecond;
    public final int changedFlags;
    public final int defaultFlags;

    public AccountSwitcherRowContent(kotlin.jvm.functions.Function0 action, kotlin.jvm.functions.Function0 action2, int i, int i2, int i3) {
        this.index = i3;
        this.onFirst = action;
        this.onSecond = action2;
        this.changedFlags = i;
        this.defaultFlags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Number) obj2).intValue();
        // Both branches make the same AccountSwitcherSheet call, so the index does not change what
        // is drawn. changedFlags still gets bit 0 forced on.
        switch (this.index) {
            case 0:
                kotlin.jvm.functions.Function0 action = this.onFirst;
                int i = this.defaultFlags;
                AccountSwitcherKt.AccountSwitcherSheet(action, this.onSecond, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), i);
                break;
            default:
                kotlin.jvm.functions.Function0 action2 = this.onFirst;
                int i2 = this.defaultFlags;
                AccountSwitcherKt.AccountSwitcherSheet(action2, this.onSecond, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), i2);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
