package com.calterix.app.ui.components;

import com.calterix.app.data.UpdateManager;

public final class UpdateCheckAction implements T3.a {
    public final boolean $show;
    public final UpdateManager manager;

    public UpdateCheckAction(boolean show, UpdateManager updateManager) {
        this.$show = show;
        this.manager = updateManager;
    }

    /**
     * Dismisses only if $show was true when this action was built, since that value is fixed at
     * construction.
     */
    @Override
    public final Object c() {
        if (this.$show) {
            this.manager.dismiss();
        }
        return G3.n_2.a;
    }
}
