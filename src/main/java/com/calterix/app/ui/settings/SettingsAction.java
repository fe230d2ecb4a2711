package com.calterix.app.ui.settings;

import android.content.Context;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

import com.calterix.app.AppContainer;
import com.calterix.app.data.SavedAccount;
import com.calterix.app.ui.components.Toaster;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.platform.ClipboardManager;
import androidx.compose.ui.text.AnnotatedString;

public final class SettingsAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final int index;
    public final Object second;
    public final Object first;

    /**
     * This constructor always uses index 4, the remove-account branch, and stores the container as
     * first and the account as second.
     */
    public SettingsAction(AppContainer appContainer, SavedAccount savedAccount) {
        this.index = 4;
        this.first = appContainer;
        this.second = savedAccount;
    }

    /**
     * The argument order is second, index, first, which differs from the field order.
     */
    public SettingsAction(Object second, int i, Object first) {
        this.index = i;
        this.second = second;
        this.first = first;
    }

    @Override
    public final kotlin.Unit invoke() {
        int i = this.index;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Object first = this.first;
        Object second = this.second;
        switch (i) {
            case 0:
                BuildersKt.launch((CoroutineScope) second, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SettingsScreenKt$SettingsScreen$14$1$1((AppContainer) first, null));
                return unit;
            case 1:
                BuildersKt.launch((CoroutineScope) second, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SettingsScreenKt$SettingsScreen$2$1$4$3$1$1((Context) first, null));
                return unit;
            case 2:
                ClipboardManager clipboard = (ClipboardManager) second;
                MutableState valueState = (MutableState) first;
                // If there is no clip or no text, valueState stays unchanged. Otherwise the result
                // of trimming the text is stored.
                AnnotatedString clip = clipboard.getText();
                if (clip != null) {
                    String str = clip.getText();
                    if (str != null) {
                        String string = kotlin.text.StringsKt.trim((CharSequence) str).toString();
                        if (string != null) {
                            int ignored = AccountScreensKt.ZERO_VALUE;
                            valueState.setValue(string);
                        }
                    }
                }
                return unit;
            case 3:
                // The flag is reset to false before the callback runs.
                kotlin.jvm.functions.Function0 action = (kotlin.jvm.functions.Function0) second;
                ((MutableState) first).setValue(Boolean.FALSE);
                action.invoke();
                return unit;
            case 4:
                AppContainer appContainer = (AppContainer) first;
                SavedAccount savedAccount = (SavedAccount) second;
                // The account is removed before the toast, which uses the captured SavedAccount's
                // displayName and so still shows the removed account.
                appContainer.getAccounts().removeAccount(savedAccount.getId());
                Toaster.INSTANCE.getClass();
                Toaster.INSTANCE.postMessage("已移除 " + savedAccount.displayName());
                return unit;
            case 5:
                SavedAccount savedAccount2 = (SavedAccount) second;
                ((MutableState) first).setValue(savedAccount2);
                return unit;
            default:
                // Runs second, then first, in that order.
                kotlin.jvm.functions.Function0 action2 = (kotlin.jvm.functions.Function0) second;
                kotlin.jvm.functions.Function0 action3 = (kotlin.jvm.functions.Function0) first;
                action2.invoke();
                action3.invoke();
                return unit;
        }
    }
}
