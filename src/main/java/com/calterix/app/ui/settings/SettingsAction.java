/*
 * Seven settings callbacks share this class and are chosen by an index. The two Object fields
 * carry whatever the selected case needs and are cast only when invoked, so a wrong type fails
 * with ClassCastException at that time.
 */
package com.calterix.app.ui.settings;

import android.content.Context;

import c4.w_2;
import c4.y_2;

import com.calterix.app.AppContainer;
import com.calterix.app.data.SavedAccount;
import com.calterix.app.ui.components.Toaster;

import z0.d0_2;

public final class SettingsAction implements T3.a {
    public final int index;
    public final Object second;
    public final Object first;

    public SettingsAction(AppContainer appContainer, SavedAccount savedAccount) {
        // Index 4 is the account-removal branch, so this constructor always builds that callback.
        this.index = 4;
        this.first = appContainer;
        this.second = savedAccount;
    }

    /**
     * The index sits between the two values, with second first and first last.
     */
    public SettingsAction(Object second, int i, Object first) {
        this.index = i;
        this.second = second;
        this.first = first;
    }

    @Override
    public final Object c() {
        int i = this.index;
        G3.n_2 unit = G3.n_2.a;
        Object first = this.first;
        Object second = this.second;
        // Cases 0 and 1 launch a coroutine in the scope held in second. Case 0 passes an
        // AppContainer from first, and case 1 passes a Context.
        switch (i) {
            case 0:
                y_2.q((w_2) second, null, null, new SettingsScreenKt$SettingsScreen$14$1$1((AppContainer) first, null), 3);
                return unit;
            case 1:
                y_2.q((w_2) second, null, null, new SettingsScreenKt$SettingsScreen$2$1$4$3$1$1((Context) first, null), 3);
                return unit;
            case 2:
                d0_2 clipboard = (d0_2) second;
                O.d0_2 valueState = (O.d0_2) first;
                // Case 2 reads the current clip. Only when both the clip and its text are non-null
                // does it store the result of b4.i_2.w0 on that text, as a String, into the state;
                // otherwise the state is left unchanged.
                H0.f_2 clip = ((z0.h_2) clipboard).a();
                if (clip != null) {
                    String str = clip.i;
                    if (str != null) {
                        String string = b4.i_2.w0(str).toString();
                        if (string != null) {
                            int ignored = AccountScreensKt.ZERO_VALUE;
                            valueState.setValue(string);
                        }
                    }
                }
                return unit;
            case 3:
                T3.a action = (T3.a) second;
                ((O.d0_2) first).setValue(Boolean.FALSE);
                action.c();
                return unit;
            case 4:
                AppContainer appContainer = (AppContainer) first;
                SavedAccount savedAccount = (SavedAccount) second;
                // Case 4 removes the account by its id first, then posts a toast naming the
                // account's display name.
                appContainer.getAccounts().removeAccount(savedAccount.getId());
                Toaster.INSTANCE.getClass();
                Toaster.postMessage("已移除 " + savedAccount.displayName());
                return unit;
            case 5:
                SavedAccount savedAccount2 = (SavedAccount) second;
                ((O.d0_2) first).setValue(savedAccount2);
                return unit;
            default:
                T3.a action2 = (T3.a) second;
                T3.a action3 = (T3.a) first;
                // The default case runs the action in second, then the one in first, in that
                // order.
                action2.c();
                action3.c();
                return unit;
        }
    }
}
