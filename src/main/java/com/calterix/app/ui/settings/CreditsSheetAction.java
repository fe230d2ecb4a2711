package com.calterix.app.ui.settings;

import androidx.compose.runtime.MutableState;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

import com.calterix.app.data.AccountRepository;
import com.calterix.app.network.BillingPreferences;

public final class CreditsSheetAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final CoroutineScope scope;
    public final MutableState loading;
    public final MutableState redeemCode;
    public final AccountRepository repository;
    public final BillingPreferences billing;
    public final MutableState nickname;
    public final MutableState message;
    public final MutableState error;
    public final kotlin.jvm.functions.Function0 onDone;
    public final MutableState result;

    public CreditsSheetAction(CoroutineScope coroutineScope, MutableState loadingState, MutableState redeemCodeState, AccountRepository accountRepository, BillingPreferences billingPreferences, MutableState nicknameState, MutableState messageState, MutableState errorState, kotlin.jvm.functions.Function0 action, MutableState resultState) {
        this.scope = coroutineScope;
        this.loading = loadingState;
        this.redeemCode = redeemCodeState;
        this.repository = accountRepository;
        this.billing = billingPreferences;
        this.nickname = nicknameState;
        this.message = messageState;
        this.error = errorState;
        this.onDone = action;
        this.result = resultState;
    }

    @Override
    public final kotlin.Unit invoke() {
        int ignored = AccountScreensKt.ZERO_VALUE;
        // Both updates happen before the launch: loading turns on and any earlier redeemCode is
        // cleared, so the launched block starts with a null redeemCode.
        this.loading.setValue(Boolean.TRUE);
        this.redeemCode.setValue(null);
        BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new AccountScreensKt$CreditsSheet$2$1$6$1$1(this.repository, this.billing, this.nickname, this.message, this.error, this.onDone, this.result, this.redeemCode, this.loading, null));
        return kotlin.Unit.INSTANCE;
    }
}
