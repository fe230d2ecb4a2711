package com.calterix.app.ui.settings;

import O.Y0_2;
import O.d0_2;

import G3.n_2;

import c4.w_2;
import c4.y_2;

import com.calterix.app.AppContainer;
import com.calterix.app.ui.components.Toaster;
import com.calterix.app.ui.theme.ThemeMode;

/**
 * Click handler whose kind picks the work. 0 runs a guarded coroutine, 1 clears the selected
 * account and then runs the wrapped action, and any other value applies the ThemeMode in payload.
 */
public final class SettingsAction2 implements T3.a {
    public final int kind;
    public final AppContainer container;
    public final Object payload;
    public final Y0_2 stateHolder;

    public SettingsAction2(AppContainer container, w_2 scope, d0_2 checking) {
        this.kind = 0;
        this.container = container;
        this.payload = scope;
        this.stateHolder = checking;
    }

    public SettingsAction2(AppContainer appContainer, Object obj, Y0_2 state, int kind) {
        this.kind = kind;
        this.container = appContainer;
        this.payload = obj;
        this.stateHolder = state;
    }

    @Override
    public final Object c() {
        int kind = this.kind;
        Y0_2 settableState = this.stateHolder;
        AppContainer appContainer = this.container;
        switch (kind) {
            case 0:
                w_2 coroutineScope = (w_2) this.payload;
                d0_2 state = (d0_2) settableState;
                // The flag is set before launching, so further clicks while it is true launch
                // nothing. The launched block receives the same state.
                if (!((Boolean) state.getValue()).booleanValue()) {
                    state.setValue(Boolean.valueOf(true));
                    y_2.q(coroutineScope, null, null, new SettingsScreenKt$SettingsScreen$2$1$6$1$1$1(appContainer, state, null), 3);
                    return n_2.a;
                }
                return n_2.a;
            case 1:
                T3.a action = (T3.a) this.payload;
                // The account is cleared and the toast is posted only when the state holds a
                // non-null value. The wrapped action runs either way.
                if (((String) settableState.getValue()) != null) {
                    appContainer.getAccounts().selectAccount(null);
                    Toaster.INSTANCE.getClass();
                    Toaster.postMessage("已切换到免费额度");
                }
                action.c();
                return n_2.a;
            default:
                ThemeMode newMode = (ThemeMode) this.payload;
                d0_2 themeDialog = (d0_2) settableState;
                appContainer.getSettings().setThemeMode(newMode);
                // The state is cleared only after the new mode has been stored.
                themeDialog.setValue(null);
                return n_2.a;
        }
    }
}
