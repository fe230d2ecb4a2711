/*
 * Fetches billing preferences and seeds the sheet's shared state from them; on failure only error
 * is set, so the switch and limit fields keep their previous values.
 */
package com.calterix.app.ui.settings

import androidx.compose.runtime.MutableState
import com.calterix.app.data.AccountRepository
import com.calterix.app.network.BillingPreferences
import com.calterix.app.network.toUserMessage

internal class CreditsLoadAction( private val accounts: AccountRepository, private val prefs: MutableState<BillingPreferences?>, private val enabled: MutableState<Boolean>, private val perOperation: MutableState<String>, private val perDay: MutableState<String>, private val error: MutableState<String?>,
) {
    suspend operator fun invoke() {
        runCatching { accounts.billingPreferences() }
            .onSuccess { p ->
                prefs.value = p
                enabled.value = p.enabled
                // Limits are normalised for editing: "1.5000" becomes "1.5", "100" stays "100"
                // because toPlainString avoids the 1E+2 form, and an unparsable value shows as
                // "0".
                perOperation.value = p.maxPerOperation.toBigDecimalOrNull()
                    ?.stripTrailingZeros()?.toPlainString() ?: "0"
                perDay.value = p.maxPerDay.toBigDecimalOrNull()
                    ?.stripTrailingZeros()?.toPlainString() ?: "0"
            }
            .onFailure { error.value = it.toUserMessage() }
    }
}
