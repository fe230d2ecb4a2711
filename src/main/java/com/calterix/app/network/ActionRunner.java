/*
 * Packs one of five no-argument actions into one Function0, chosen by kind; first and second hold
 * that action's two captured objects, and invoke casts them to the types its branch needs, so a
 * wrong pairing fails with ClassCastException only when invoked.
 */
package com.calterix.app.network;

import kotlin.Unit;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.Job;

import com.calterix.app.ui.main.DrawerController;
import com.calterix.app.ui.main.MainMode;

import androidx.compose.ui.focus.FocusManager;

import okhttp3.Call;

// 按 kind 分派的若干无参回调。
public final class ActionRunner implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;

    public ActionRunner(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            // Kind 0 cancels the HTTP call first, then the Job, passing no cancellation cause.
            case 0:
                ((Call) this.first).cancel();
                ((Job) this.second).cancel(null);
                return Unit.INSTANCE;
            // Kind 1 drops focus without forcing it, then runs the callback held in second.
            case 1:
                ((FocusManager) this.first).clearFocus(false);
                ((Function0) this.second).invoke();
                return Unit.INSTANCE;
            // Kind 2 runs first, then second, in that order.
            case 2:
                ((Function0) this.first).invoke();
                ((Function0) this.second).invoke();
                return Unit.INSTANCE;
            // Kind 3 closes the drawer, then sets the Boolean state in second to true.
            case 3:
                ((DrawerController) this.first).close();
                ((MutableState) this.second).setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            // Any kind other than 0 to 3 lands here and needs first to be a Function1 and second to be a
            // MainMode.
            default:
                ((Function1) this.first).invoke((MainMode) this.second);
                return Unit.INSTANCE;
        }
    }
}
