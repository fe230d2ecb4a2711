package com.calterix.app.ui.settings;

public final class SettingsDialogContent implements kotlin.jvm.functions.Function2 {
    public final int index;
    public final kotlin.jvm.functions.Function0 action;

    public SettingsDialogContent(kotlin.jvm.functions.Function0 action, int i, int i2) {
        this.index = i2;
        this.action = action;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Number) obj2).intValue();
        // The index picks the screen: 0 credits, 1 usage, 2 automation, 3 pair code, and any other
        // value the token dialog. Each screen has its own flag constant.
        switch (this.index) {
            case 0:
                AccountScreensKt.CreditsSheet(this.action, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7));
                break;
            case 1:
                AccountScreensKt.UsageScreen(this.action, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            case 2:
                AutomationScreenKt.AutomationScreen(this.action, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            case 3:
                PairCodeDialogKt.PairCodeDialog(this.action, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7));
                break;
            default:
                TokenDialogKt.TokenDialog(this.action, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7));
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
