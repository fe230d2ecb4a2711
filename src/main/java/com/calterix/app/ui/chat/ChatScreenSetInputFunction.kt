/*
 * Adapts ChatViewModel.setInput to a String callback and forwards the text it receives.
 */
package com.calterix.app.ui.chat

/** `setInput` 的函数引用。 */
private class ChatScreenSetInputFunction(private val receiver: ChatViewModel) : kotlin.jvm.functions.Function1<String, Unit> {
    override fun invoke(text: String) = receiver.setInput(text)
}
