/*
 * Renames the account nickname, toasting only failures as user-facing messages.
 */
package com.calterix.app.ui.settings

import com.calterix.app.AppContainer
import com.calterix.app.network.toUserMessage
import com.calterix.app.ui.components.Toaster
import kotlinx.coroutines.CancellationException

/** 更新昵称，失败仅 toast 提示。 */
internal class UpdateNicknameTask(
    private val container: AppContainer,
    private val name: String,
) {
    suspend fun run(): Unit {
        runCatching {
            container.accounts.updateNickname(name)
        }.exceptionOrNull()?.let {
            // Rethrown so coroutine cancellation still propagates instead of being toasted as an
            // error.
            if (it is CancellationException) throw it
            Toaster.show(it.toUserMessage())
        }
    }
}
