/*
 * Begins a credits-sheet submission. It sets loading to true and clears the redeem-code state. It
 * then launches a coroutine in the stored scope with the account repository, billing preferences,
 * the nickname, message, error, result, redeem-code and loading states, and the done action.
 */
package com.calterix.app.ui.settings;

import O.d0_2;

import c4.w_2;
import c4.y_2;

import com.calterix.app.data.AccountRepository;
import com.calterix.app.network.BillingPreferences;

public final class CreditsSheetAction implements T3.a {
    public final w_2 scope;
    public final d0_2 loading;
    public final d0_2 redeemCode;
    public final AccountRepository repository;
    public final BillingPreferences billing;
    public final d0_2 nickname;
    public final d0_2 message;
    public final d0_2 error;
    public final T3.a onDone;
    public final d0_2 result;

    public CreditsSheetAction(w_2 coroutineScope, d0_2 loadingState, d0_2 redeemCodeState, AccountRepository accountRepository, BillingPreferences billingPreferences, d0_2 nicknameState, d0_2 messageState, d0_2 errorState, T3.a action, d0_2 resultState) {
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
    public final Object c() {
        int ignored = AccountScreensKt.ZERO_VALUE;
        // Both state writes happen before the launch, so the coroutine starts with loading true
        // and the redeem code null.
        this.loading.setValue(Boolean.TRUE);
        this.redeemCode.setValue(null);
        // The redeem-code and loading states are handed to the coroutine along with the others,
        // after the repository and billing objects.
        y_2.q(this.scope, null, null, new AccountScreensKt$CreditsSheet$2$1$6$1$1(this.repository, this.billing, this.nickname, this.message, this.error, this.onDone, this.result, this.redeemCode, this.loading, null), 3);
        return G3.n_2.a;
    }
}
