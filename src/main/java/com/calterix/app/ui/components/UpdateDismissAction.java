/*
 * Calls UpdateManager.dismiss when run, but only if show was true when the action was built.
 */
package com.calterix.app.ui.components;

import com.calterix.app.data.UpdateManager;

public final class UpdateDismissAction implements kotlin.jvm.functions.Function0 {
    public final boolean $show;
    public final UpdateManager manager;

    public UpdateDismissAction(boolean show, UpdateManager updateManager) {
        this.$show = show;
        this.manager = updateManager;
    }

    @Override
    public final Object invoke() {
        // show is fixed at construction, so a later change elsewhere does not affect this
        // instance.
        if (this.$show) {
            this.manager.dismiss();
        }
        return kotlin.Unit.INSTANCE;
    }
}
