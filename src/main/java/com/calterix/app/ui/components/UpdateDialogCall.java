/*
 * Repeats one of two composables chosen by kind, both with the stored url and dismiss callback.
 * Kind 0 calls UpdateDialogKt.primaryAction, and any other value calls
 * MediaViewerScreenKt.MediaViewer. The changed constructor argument is not kept, and each branch
 * uses its own fixed flags value.
 */
package com.calterix.app.ui.components;

import com.calterix.app.ui.viewer.MediaViewerScreenKt;

public final class UpdateDialogCall implements T3.e_2 {
    public final int kind;
    public final String $url;
    public final T3.a onDismiss;

    /**
     * kind is not validated, so any value other than 0 selects MediaViewer.
     */
    public UpdateDialogCall(int changed, int kind, T3.a onDismiss, String url) {
        this.kind = kind;
        this.$url = url;
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object j(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                O.p_2 composer = (O.p_2) composerArg;
                ((Integer) changedArg).getClass();
                int flags = O.d_2.W(7);
                UpdateDialogKt.primaryAction(this.$url, this.onDismiss, composer, flags);
                return G3.n_2.a;
            default:
                O.p_2 composer2 = (O.p_2) composerArg;
                ((Integer) changedArg).getClass();
                int flags2 = O.d_2.W(1);
                MediaViewerScreenKt.MediaViewer(this.$url, this.onDismiss, composer2, flags2);
                return G3.n_2.a;
        }
    }
}
