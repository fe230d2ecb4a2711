/*
 * Runs the account activation with the current token. On success it shows a toast and dismisses
 * the sheet; on failure it sets error. It clears loading either way.
 */
package com.calterix.app.ui.settings

import androidx.compose.runtime.MutableState
import com.calterix.app.HoneyApp
import com.calterix.app.network.toUserMessage
import com.calterix.app.ui.components.Toaster

internal suspend fun submitActivation(
  token: MutableState<String>,
  onDismiss: () -> Unit,
  error: MutableState<String?>,
  loading: MutableState<Boolean>,
) {
    runCatching {
        HoneyApp.container.accounts.activate(token.value)
    }.onSuccess { account ->
        Toaster.show("激活成功，欢迎 ${account.displayName()}")
        onDismiss()
    }.onFailure { err ->
        error.value = err.message?.takeIf { it.isNotBlank() } ?: err.toUserMessage()
    }
    loading.value = false
}
