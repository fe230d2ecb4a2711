/*
 * Redeems a code via the account service and reports the outcome in exactly one toast.
 */
package com.calterix.app.ui.settings

import com.calterix.app.AppContainer
import com.calterix.app.network.toUserMessage
import com.calterix.app.ui.components.Toaster

/** 兑换码兑换：成功时 toast 返回的消息，失败时 toast 错误提示。 */
internal class RedeemCodeTask(
    private val container: AppContainer,
    private val code: String,
) {
    suspend fun run(): Unit {
        runCatching {
            container.accounts.redeem(code)
        }.onSuccess {
            Toaster.show(it)
        }.exceptionOrNull()?.let {
            Toaster.show(it.toUserMessage())
        }
    }
}
