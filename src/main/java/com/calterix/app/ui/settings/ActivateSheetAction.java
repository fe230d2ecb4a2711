/*
 * Starts activation when invoked. It marks the loading state true, then launches a coroutine in
 * the stored scope that receives the code, done action, result and loading states.
 */
package com.calterix.app.ui.settings;

import O.d0_2;

import c4.w_2;
import c4.y_2;

public final class ActivateSheetAction implements T3.a {
    public final w_2 scope;
    public final d0_2 loading;
    public final d0_2 code;
    public final T3.a onDone;
    public final d0_2 result;

    public ActivateSheetAction(w_2 coroutineScope, d0_2 loadingState, d0_2 codeState, T3.a action, d0_2 resultState) {
        this.scope = coroutineScope;
        this.loading = loadingState;
        this.code = codeState;
        this.onDone = action;
        this.result = resultState;
    }

    @Override
    public final Object c() {
        int ignored = AccountScreensKt.ZERO_VALUE;
        // Loading is set before the launch, so it is already true when the coroutine starts, and
        // the same loading state is handed to the coroutine.
        this.loading.setValue(Boolean.TRUE);
        y_2.q(this.scope, null, null, new AccountScreensKt$ActivateSheet$1$1$4$1$1(this.code, this.onDone, this.result, this.loading, null), 3);
        return G3.n_2.a;
    }
}
