/*
 * Suspending helper that animates the list to item 0, so it must run in a coroutine.
 */
package com.calterix.app.ui.chat

import androidx.compose.foundation.lazy.LazyListState

/** 滚动到列表第 0 项。 */
private class ChatScreenMessageListEndEffect(private val listState: LazyListState) {
    suspend fun run() {
        listState.animateScrollToItem(0)
    }
}
