/*
 * Suspending check that decides whether to animate the message list back to item 0.
 */
package com.calterix.app.ui.chat

import com.calterix.app.data.db.MessageEntity
import androidx.compose.foundation.lazy.LazyListState

/** 消息列表的滚动效果：最后一条消息来自 user，或首个可见项索引不超过 2 时，滚动到第 0 项。 */
internal class ChatScreenMessageListScrollEffect(
    private val messages: List<MessageEntity>,
    private val listState: LazyListState,
) {
    suspend fun run() {
        val last = messages.lastOrNull()
        // An empty list gives null, so only the index test applies: index 2 scrolls, but index 3
        // scrolls only if the last role is "user".
        if (last?.role == "user" || listState.firstVisibleItemIndex <= 2) {
            listState.animateScrollToItem(0)
        }
    }
}
