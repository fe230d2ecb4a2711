/*
 * Add-image button whose first argument is true only while fewer than ChatViewModel.MAX_IMAGES
 * images are selected, with pick as its action.
 */
package com.calterix.app.ui.chat

import androidx.compose.runtime.Composable
import com.calterix.app.ui.create.AddReferenceButton

/** 添加图片按钮：已选图片少于 5 张时可用，点击触发 `pick`。 */
internal class ChatScreenPickerContent(
    private val pick: () -> Unit,
    private val images: androidx.compose.runtime.State<List<android.net.Uri>>,
) {
    @Composable
    operator fun invoke() {
        AddReferenceButton(images.value.size < ChatViewModel.MAX_IMAGES, pick)
    }
}
