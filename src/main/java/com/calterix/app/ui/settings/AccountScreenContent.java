package com.calterix.app.ui.settings;

public final class AccountScreenContent implements kotlin.jvm.functions.Function2 {
    public final kotlin.jvm.functions.Function0 content;
    public final int changedFlags;

    public AccountScreenContent(int i, kotlin.jvm.functions.Function0 action) {
        this.content = action;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        kotlin.jvm.functions.Function0 action = this.content;
        // changedFlags gets bit 0 forced on before use, so 0 is passed as 1.
        AccountScreensKt.ActivateSheet(action, (androidx.compose.runtime.Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return kotlin.Unit.INSTANCE;
    }
}
