package com.calterix.app.ui.components;

/**
 * Confirmer.dismiss() always runs before either callback. Kind 0 then runs the optional alt
 * action, and any other kind runs onConfirm.
 */
public final class ConfirmAction implements T3.a {
    public final Confirmer.Request $request;
    public final int kind;

    public ConfirmAction(Confirmer.Request request, int kind) {
        this.kind = kind;
        this.$request = request;
    }

    @Override
    public final Object c() {
        switch (this.kind) {
            case 0:
                Confirmer.INSTANCE.getClass();
                Confirmer.dismiss();
                // alt may be null, and in that case it is skipped.
                T3.a alt = this.$request.getAlt();
                if (alt != null) {
                    alt.c();
                }
                return G3.n_2.a;
            default:
                Confirmer.INSTANCE.getClass();
                Confirmer.dismiss();
                this.$request.getOnConfirm().c();
                return G3.n_2.a;
        }
    }
}
