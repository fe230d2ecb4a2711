/*
 * Handles two screen callbacks, chosen by which constructor ran. Mode 0 fills a lazy list with one
 * `ImageItemContent` per entry of `itemsState`, passing along the view model, the item-content
 * handler and the delete and rename states. Mode 1 applies a chosen `ConversationAction` to a
 * `MenuTarget` through `ChatViewModel` or the rename and delete states. The same fields carry
 * different types per mode, so each cast in `invoke` holds only for its own constructor.
 */
package com.calterix.app.ui.create

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.lifecycle.ViewModel
import com.calterix.app.ui.chat.ChatViewModel
import com.calterix.app.ui.main.ConversationAction
import com.calterix.app.ui.main.MenuTarget
import image.ValueMapper

class ScreenActionHandler : (Any?) -> Any? {

    /**
     * 0 comes from the image constructor and 1 from the chat constructor; `invoke` treats every
     * mode other than 1 as the list case.
     */
    private val mode: Int
    private val itemsState: MutableState<Any?>
    private val viewModel: ViewModel
    /**
     * Holds the item-content handler in mode 0 and the `MenuTarget` in mode 1.
     */
    private val payload: Any?
    private val deleteState: MutableState<Any?>
    private val renameState: MutableState<Any?>

    constructor(
        itemsState: MutableState<Any?>,
        viewModel: ImageViewModel,
        itemContent: (Any?, Any?) -> Unit,
        deleteState: MutableState<Any?>,
        renameState: MutableState<Any?>,
    ) {
        this.mode = 0
        this.itemsState = itemsState
        this.viewModel = viewModel
        this.payload = itemContent
        this.deleteState = deleteState
        this.renameState = renameState
    }

    constructor(
        viewModel: ChatViewModel,
        target: MenuTarget,
        items: MutableState<Any?>,
        rename: MutableState<Any?>,
        delete: MutableState<Any?>,
    ) {
        this.mode = 1
        this.viewModel = viewModel
        this.payload = target
        this.itemsState = items
        this.renameState = rename
        this.deleteState = delete
    }

    override fun invoke(p1: Any?): Any? {
        when (mode) {
            1 -> {
                val chatViewModel = viewModel as ChatViewModel
                val currentTarget = payload as MenuTarget
                val decision = p1 as ConversationAction
                // The items state is cleared before any action runs, whatever the choice. Rename
                // and Delete then only store the target in their states and leave the actual work
                // to whatever reads those states.
                itemsState.value = null
                when (decision) {
                    ConversationAction.Pin -> chatViewModel.togglePin(currentTarget.conversation)
                    ConversationAction.Rename -> renameState.value = currentTarget
                    ConversationAction.Delete -> deleteState.value = currentTarget
                }
            }
            // LazyListScope.items with content handler
            else -> {
                val imageViewModel = viewModel as ImageViewModel
                @Suppress("UNCHECKED_CAST")
                val itemContent = payload as (Any?, Any?) -> Unit
                val scope = p1 as LazyListScope
                @Suppress("UNCHECKED_CAST")
                val items = itemsState.value as List<Any?>
                // Keys come from `ValueMapper(26)`, which lets the list match items across
                // recompositions by key rather than by position.
                scope.items(items, key = ValueMapper(26)) { item ->
                    ImageItemContent(
                        item,
                        imageViewModel,
                        itemContent,
                        deleteState,
                        renameState,
                    )
                }
            }
        }
        return Unit
    }
}
