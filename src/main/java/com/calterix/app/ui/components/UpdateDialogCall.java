package com.calterix.app.ui.components;

import com.calterix.app.ui.viewer.MediaViewerScreenKt;

/**
 * Kind 0 repeats UpdateDialogKt.primaryAction, and any other kind repeats
 * MediaViewerScreenKt.MediaViewer; both receive the url and onDismiss.
 */
public final class UpdateDialogCall implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final String $url;
    public final kotlin.jvm.functions.Function0 onDismiss;

    /**
     * The changed argument is not stored, and each branch uses a fixed value instead (7 or 1).
     */
    public UpdateDialogCall(int changed, int kind, kotlin.jvm.functions.Function0 onDismiss, String url) {
        this.kind = kind;
        this.$url = url;
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                ((Integer) changedArg).getClass();
                int flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                UpdateDialogKt.PrimaryAction(this.$url, this.onDismiss, composer, flags);
                return kotlin.Unit.INSTANCE;
            default:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) composerArg;
                ((Integer) changedArg).getClass();
                int flags2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                MediaViewerScreenKt.MediaViewer(this.$url, this.onDismiss, composer2, flags2);
                return kotlin.Unit.INSTANCE;
        }
    }
}
