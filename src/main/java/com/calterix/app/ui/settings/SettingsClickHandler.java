/*
 * Acts as a no-argument click callback for the settings screen, with its behaviour chosen by kind
 * and with payload and stateHolder cast to the types that kind needs. Kind 0 starts an update
 * check only when the checking flag is false. Kind 1 leaves any selected account before running a
 * follow-up action. Any other kind applies a theme and clears the theme dialog state.
 */
package com.calterix.app.ui.settings;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import kotlin.Unit;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

import com.calterix.app.AppContainer;
import com.calterix.app.ui.components.Toaster;
import com.calterix.app.ui.theme.ThemeMode;

public final class SettingsClickHandler implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final int kind;
    public final AppContainer container;
    public final Object payload;
    public final State stateHolder;

    /**
     * Fixes kind at 0, so this form always builds the update-check handler.
     */
    public SettingsClickHandler(AppContainer container, CoroutineScope scope, MutableState checking) {
        this.kind = 0;
        this.container = container;
        this.payload = scope;
        this.stateHolder = checking;
    }

    public SettingsClickHandler(AppContainer appContainer, Object obj, State state, int kind) {
        this.kind = kind;
        this.container = appContainer;
        this.payload = obj;
        this.stateHolder = state;
    }

    @Override
    public final kotlin.Unit invoke() {
        int kind = this.kind;
        State settableState = this.stateHolder;
        AppContainer appContainer = this.container;
        switch (kind) {
            case 0:
                CoroutineScope coroutineScope = (CoroutineScope) this.payload;
                MutableState state = (MutableState) settableState;
                // A true flag makes the tap a no-op, and setting it before the launch means a
                // second tap that arrives before the coroutine starts is also ignored.
                if (!((Boolean) state.getValue()).booleanValue()) {
                    state.setValue(Boolean.valueOf(true));
                    BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new CheckForUpdateBlock(appContainer, state, null));
                    return Unit.INSTANCE;
                }
                return Unit.INSTANCE;
            case 1:
                kotlin.jvm.functions.Function0 action = (kotlin.jvm.functions.Function0) this.payload;
                // A non-null value triggers switchAccount(null) and a message, and action runs
                // whether or not the value was null.
                if (((String) settableState.getValue()) != null) {
                    appContainer.getAccounts().switchAccount(null);
                    Toaster.INSTANCE.getClass();
                    Toaster.postMessage("已切换到免费额度");
                }
                action.invoke();
                return Unit.INSTANCE;
            default:
                // This branch is reached for kind 2 or any other value, and the cast fails if
                // payload is not a ThemeMode.
                ThemeMode newMode = (ThemeMode) this.payload;
                MutableState themeDialog = (MutableState) settableState;
                appContainer.getSettings().setThemeMode(newMode);
                themeDialog.setValue(null);
                return Unit.INSTANCE;
        }
    }
}
