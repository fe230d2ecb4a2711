/*
 * Adapts ChatViewModel.stop to a no-argument callback.
 */
package com.calterix.app.ui.chat

/** `stop` 的函数引用。 */
private class ChatScreenStopAction(private val receiver: ChatViewModel) : kotlin.jvm.functions.Function0<Unit> {
    override fun invoke() = receiver.stop()
}
