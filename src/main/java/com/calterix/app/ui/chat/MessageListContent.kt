/*
 * Supplies the body of a lazy chat list. Each entry in items is drawn as a generation card when it
 * has a generationId, as a user bubble when its role is user, and as an assistant message
 * otherwise. The separate messages list is used only to find the last message, which decides the
 * flag passed to MessageItem.
 */
package com.calterix.app.ui.chat

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import com.calterix.app.data.db.MessageEntity

/**
 * LazyColumn 的消息列表内容：生成卡片、用户消息和助手消息分别渲染。
 */
class MessageListContent(
    private val items: List<MessageEntity>,
    private val messages: List<MessageEntity>,
    private val cardContent: @Composable (String) -> Unit,
    private val attachmentsOf: (MessageEntity) -> List<String>,
    private val streaming: Boolean,
    private val onRegenerate: () -> Unit,
    private val onPublish: (MessageEntity) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        // Items are keyed by id so that each row keeps its state as the list changes. Lazy list
        // keys must be unique, so items cannot repeat an id.
        lazyListScope.items(items, key = { it.id }) { item ->
            // 是否为列表中最后一条助手消息
            val isLast = item.id == messages.lastOrNull()?.id && item.role == "assistant"
            // This check comes first, so a message with a generationId shows as a card whatever
            // its role.
            if (item.generationId != null) {
                cardContent(item.generationId)
            } else if (item.role == "user") {
                UserMessage(item, attachmentsOf(item))
            } else {
                // The flag is false while streaming. For example, the final assistant reply gets
                // true only once streaming has stopped.
                MessageItem(item, isLast && !streaming, onRegenerate, onPublish)
            }
        }
    }
}
