/*
 * Fills a lazy list with one header item followed by one row per task in the current UI state. It
 * implements the LazyListScope function type, so an instance can be passed directly as a list's
 * content lambda.
 */
package com.calterix.app.ui.tools

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.State
import androidx.compose.ui.platform.ClipboardManager
import com.calterix.app.ui.create.ListItemMapper
import com.calterix.app.ui.theme.HoneyColors

class LinkParseListContent(
    val colors: HoneyColors,
    val viewModel: LinkParseViewModel,
    val uiState: State<LinkParseUi>,
    val clipboard: ClipboardManager,
    val enabled: Boolean
) : (LazyListScope) -> Unit {

    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item {
            LinkParseHeader(colors, viewModel, uiState, clipboard)
        }

        // The state is read when the list content is built, so the rows match the task list at
        // that moment.
        val tasks = uiState.value.tasks
        lazyColumn.items(tasks, key = ListItemMapper(11)) { task ->
            LinkParseTaskItem(task, enabled, viewModel, clipboard, uiState)
        }
    }
}
