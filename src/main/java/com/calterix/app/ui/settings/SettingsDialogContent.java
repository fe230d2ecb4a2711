/*
 * Draws one of five settings screens or dialogs with a stored action, chosen by the last
 * constructor integer. Index 0 gives the credits sheet, 1 usage, 2 automation, 3 the pair-code
 * dialog, and any other value the token dialog.
 */
package com.calterix.app.ui.settings;

public final class SettingsDialogContent implements T3.e_2 {
    public final int index;
    public final T3.a action;

    public SettingsDialogContent(T3.a action, int i, int i2) {
        this.index = i2;
        this.action = action;
    }

    @Override
    public final Object j(Object obj, Object obj2) {
        O.p_2 composer = (O.p_2) obj;
        ((Number) obj2).intValue();
        // The credits, pair-code and token branches pass flag constant 7, while usage and
        // automation pass 1.
        switch (this.index) {
            case 0:
                AccountScreensKt.CreditsSheet(this.action, composer, O.d_2.W(7));
                break;
            case 1:
                AccountScreensKt.UsageScreen(this.action, composer, O.d_2.W(1));
                break;
            case 2:
                AccountScreensKt.AutomationScreen(this.action, composer, O.d_2.W(1));
                break;
            case 3:
                PairCodeDialogKt.PairCodeDialog(this.action, composer, O.d_2.W(7));
                break;
            default:
                TokenDialogKt.TokenDialog(this.action, composer, O.d_2.W(7));
                break;
        }
        return G3.n_2.a;
    }
}
