/*
 * Adapts ChatViewModel.regenerate to a no-argument callback.
 */
package com.calterix.app.ui.chat

/** `regenerate` 的函数引用。 */
private class ChatScreenRegenerateAction(private val receiver: ChatViewModel) : kotlin.jvm.functions.Function0<Unit> {
    override fun invoke() = receiver.regenerate()
}
