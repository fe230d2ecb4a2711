package com.calterix.app.ui.settings

import com.calterix.app.AppContainer
import com.calterix.app.ui.components.Toaster

internal suspend fun clearAllChats(container: AppContainer) {
    container.chat.deleteAll()
    // Posted only after deleteAll returns, so a throwing delete shows no message.
    Toaster.postMessage("已清空")
}

/** Suspend block of the compiled clear-chats confirm ([SettingsAction] kind 0). */
internal class `SettingsScreenKt$SettingsScreen$14$1$1`(
    private val container: AppContainer,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(p1: kotlinx.coroutines.CoroutineScope) = clearAllChats(container)
}
