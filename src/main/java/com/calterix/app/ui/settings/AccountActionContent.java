package com.calterix.app.ui.settings;

public final class AccountActionContent implements kotlin.jvm.functions.Function2 {
    public final int index;
    public final Object first;
    public final Object second;
    public final kotlin.Function tag;

    public AccountActionContent(Object obj, Object obj2, kotlin.Function function, int i, int i2) {
        this.index = i2;
        this.first = obj;
        this.second = obj2;
        this.tag = function;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Index 0 expects two Strings and a kotlin.jvm.functions.Function1, and any other index expects three kotlin.jvm.functions.Function0. A
        // mismatched index fails with ClassCastException.
        switch (this.index) {
            case 0:
                ((Number) obj2).intValue();
                AccountScreensKt.CreditLimitField((String) this.first, (String) this.second, (kotlin.jvm.functions.Function1) this.tag, (androidx.compose.runtime.Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(391));
                break;
            default:
                ((Number) obj2).intValue();
                SettingsScreenKt.SettingsScreen((kotlin.jvm.functions.Function0) this.first, (kotlin.jvm.functions.Function0) this.second, (kotlin.jvm.functions.Function0) this.tag, (androidx.compose.runtime.Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1));
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
