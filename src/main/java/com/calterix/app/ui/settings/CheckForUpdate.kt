package com.calterix.app.ui.settings

import androidx.compose.runtime.MutableState
import com.calterix.app.AppContainer
import com.calterix.app.network.toUserMessage
import com.calterix.app.ui.components.Toaster

/** Checks for an app update and reports the outcome with a toast. */
internal suspend fun checkForUpdate(container: AppContainer, checking: MutableState<Boolean>) {
    // Null means already up to date; only that success shows a toast here.
    runCatching { container.updates.checkManually() }
        .onSuccess { result -> if (result == null) Toaster.show("已是最新版本") }
        .onFailure { error -> Toaster.show("检查更新失败：${error.toUserMessage()}") }
    // runCatching holds any error, so this reset runs after either outcome.
    checking.value = false
}

/** Suspend block of the compiled check-for-update row ([SettingsClickHandler] kind 0). */
internal class CheckForUpdateBlock(
    private val container: AppContainer,
    private val checking: MutableState<Boolean>,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(p1: kotlinx.coroutines.CoroutineScope) = checkForUpdate(container, checking)
}
