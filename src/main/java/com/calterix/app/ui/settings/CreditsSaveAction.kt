/*
 * Sends the edited switch and limit texts to the repository. On success it stores the returned
 * preferences, shows a toast and closes the sheet. On failure it sets error and keeps the sheet
 * open. The caller sets saving to true before launching it.
 */
package com.calterix.app.ui.settings

import androidx.compose.runtime.MutableState
import com.calterix.app.data.AccountRepository
import com.calterix.app.network.BillingPreferences
import com.calterix.app.network.toUserMessage
import com.calterix.app.ui.components.Toaster

internal class CreditsSaveAction(
    private val accounts: AccountRepository,
    private val preferences: BillingPreferences,
    private val enabled: MutableState<Boolean>,
    private val perOperation: MutableState<String>,
    private val perDay: MutableState<String>,
    private val onDismiss: () -> Unit,
    private val prefs: MutableState<BillingPreferences?>,
    private val error: MutableState<String?>,
    private val saving: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        runCatching {
            accounts.saveBillingPreferences(
                enabled = enabled.value,
                perOperation = perOperation.value,
                perDay = perDay.value,
                policyVersion =
                    preferences.requiredPolicyVersion.orEmpty(),
            )
        }
            .onSuccess { p ->
                prefs.value = p
                // The toast follows the enabled flag the server returned, not the local switch
                // value.
                Toaster.show(
                    if (p.enabled) "已开启积分抵扣（电脑端同步生效）" else "已关闭积分抵扣",
                )
                onDismiss()
            }
            .onFailure { error.value = it.toUserMessage() }
        // Runs after either outcome, so the save button leaves its loading state.
        saving.value = false
    }
}
