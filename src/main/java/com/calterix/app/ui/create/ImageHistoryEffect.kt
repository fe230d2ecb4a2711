/*
 * Animates the list back to its first item when history is non-empty, and does nothing for an
 * empty history.
 */
package com.calterix.app.ui.create

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import com.calterix.app.data.db.GenerationEntity

class ImageHistoryEffect(private val listState: LazyListState, private val history: State<List<GenerationEntity>>) {
    suspend fun run() {
        if (history.value.isNotEmpty()) listState.animateScrollToItem(0)
    }
}
