/*
 * Shows the selected image Uris as thumbnails and reads images.value during composition, so a
 * state change recomposes them.
 */
package com.calterix.app.ui.chat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.calterix.app.ui.create.ReferenceThumbnails

/** 已选图片列表，移除时调用 `vm.removeImage`。 */
internal class ChatScreenImagesContent(
    private val vm: ChatViewModel,
    private val images: androidx.compose.runtime.State<List<android.net.Uri>>,
) {
    @Composable
    operator fun invoke() {
        // Keyed on vm, so a new callback is made only when the view model instance changes.
        val onRemove = remember(vm) { ChatScreenRemoveImageFunction(vm) }
        ReferenceThumbnails(
            images.value,
            onRemove = onRemove
        )
    }
}
