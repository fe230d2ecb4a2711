package com.calterix.app.ui.chat

import com.calterix.app.data.db.MessageEntity

/** `attachments` 的函数引用：取一条消息的附件。 */
private class ChatScreenAttachmentsFunction(private val receiver: ChatViewModel) : kotlin.jvm.functions.Function1<MessageEntity, List<*>?> {
    /**
     * Returns whatever getMessageAttachments yields for this message.
     */
    override fun invoke(message: MessageEntity) = receiver.getMessageAttachments(message)
}
