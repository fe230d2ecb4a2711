/*
 * Fills a lazy grid with one StyleCard per style in the ready state. At most one card is
 * highlighted, and only when selected is true and that card's id equals the given template's.
 * Deleting a card removes the custom style by id from the repository and then calls onRefresh.
 */
package com.calterix.app.ui.create

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.key
import com.calterix.app.data.StyleRepository
import com.calterix.app.data.StyleTemplate

/**
 * StyleSheet 在 Ready 状态下的 LazyVerticalGrid 内容：每个样式一张卡片，以模板 id 为 key。
 */
internal class StyleGridContent(
    private val readyState: StyleLoad.Ready,
    private val template: StyleTemplate,
    private val selected: Boolean,
    private val repository: StyleRepository,
    private val onSelect: (StyleTemplate?) -> Unit,
    private val onRefresh: () -> Unit,
) : (LazyGridScope) -> Unit {
    override fun invoke(lg: LazyGridScope) {
        lg.items(
            items = readyState.styles,
            key = { it.id }
        ) { t ->
            key(t.id) {
                StyleCard(
                    template = t,
                    selected = selected && template.id == t.id,
                    canDelete = repository.canDelete(t),
                    onClick = { onSelect(t) },
                    onDelete = {
                        repository.deleteCustom(t.id)
                        onRefresh()
                    },
                )
            }
        }
    }
}
