/*
 * Acts on an UpdateManager according to the state captured at construction. Kinds 0 and 1 start a
 * download of the update held by an Available or a Failed state. Any other kind installs the APK
 * file of a Ready state.
 */
package com.calterix.app.ui.components;

import com.calterix.app.data.AppUpdate;
import com.calterix.app.data.UpdateManager;

import java.io.File;

public final class UpdateStateAction implements kotlin.jvm.functions.Function0 {
    public final UpdateManager.State state;
    public final UpdateManager manager;
    public final int kind;

    public UpdateStateAction(UpdateManager updateManager, UpdateManager.State state, int kind) {
        this.kind = kind;
        this.manager = updateManager;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The state's type must match kind. For example, kind 0 with a Failed state throws
                // ClassCastException before any download starts.
                AppUpdate update = ((UpdateManager.State.Available) this.state).getUpdate();
                this.manager.startDownload(update);
                break;
            case 1:
                AppUpdate update2 = ((UpdateManager.State.Failed) this.state).getUpdate();
                this.manager.startDownload(update2);
                break;
            default:
                File file = ((UpdateManager.State.Ready) this.state).getFile();
                this.manager.installApk(file);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
