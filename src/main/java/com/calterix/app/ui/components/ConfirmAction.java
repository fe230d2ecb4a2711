/*
 * Runs one of two button actions of a Confirmer.Request, chosen by kind. Kind 0 dismisses the
 * Confirmer and then runs the optional alternate callback. Any other value dismisses it and then
 * runs the confirm callback.
 */
package com.calterix.app.ui.components;

public final class ConfirmAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final Confirmer.Request $request;
    public final int kind;

    public ConfirmAction(Confirmer.Request request, int kind) {
        this.kind = kind;
        this.$request = request;
    }

    @Override
    public final kotlin.Unit invoke() {
        switch (this.kind) {
            case 0:
                Confirmer.INSTANCE.getClass();
                // Dismissal comes first, so each callback runs after Confirmer.dismiss has
                // returned.
                Confirmer.dismiss();
                kotlin.jvm.functions.Function0 alt = this.$request.getOnAlt();
                if (alt != null) {
                    alt.invoke();
                }
                return kotlin.Unit.INSTANCE;
            default:
                Confirmer.INSTANCE.getClass();
                Confirmer.dismiss();
                // The alternate callback is null-checked, but the confirm callback is invoked
                // without a check.
                this.$request.getOnConfirm().invoke();
                return kotlin.Unit.INSTANCE;
        }
    }
}
