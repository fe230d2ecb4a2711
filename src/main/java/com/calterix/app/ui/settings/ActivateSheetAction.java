package com.calterix.app.ui.settings;

import androidx.compose.runtime.MutableState;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

public final class ActivateSheetAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final CoroutineScope scope;
    public final MutableState loading;
    public final MutableState code;
    public final kotlin.jvm.functions.Function0 onDone;
    public final MutableState result;

    public ActivateSheetAction(CoroutineScope coroutineScope, MutableState loadingState, MutableState codeState, kotlin.jvm.functions.Function0 action, MutableState resultState) {
        this.scope = coroutineScope;
        this.loading = loadingState;
        this.code = codeState;
        this.onDone = action;
        this.result = resultState;
    }

    @Override
    public final kotlin.Unit invoke() {
        int ignored = AccountScreensKt.ZERO_VALUE;
        // loading is set synchronously before the launch, so it is already true when the launched
        // block starts. The block is also given loading.
        this.loading.setValue(Boolean.TRUE);
        BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new AccountScreensKt$ActivateSheet$1$1$4$1$1(this.code, this.onDone, this.result, this.loading, null));
        return kotlin.Unit.INSTANCE;
    }
}
