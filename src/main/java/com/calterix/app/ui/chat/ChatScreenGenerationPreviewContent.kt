/*
 * Renders the preview for one generation id through GenerationPreview and stores the generation it
 * passes back in the shared cardTarget state.
 */
package com.calterix.app.ui.chat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.calterix.app.data.db.GenerationEntity

/** 按 id 渲染生成预览；卡片目标的回调写入 `cardTarget`。 */
private class ChatScreenGenerationPreviewContent(
    private val vm: ChatViewModel,
    private val onOpenViewer: (String, Int) -> Unit,
    private val cardTarget: androidx.compose.runtime.MutableState<GenerationEntity?>,
) {
    @Composable
    operator fun invoke(id: String) {
        // Remember has no keys here, so this callback is built once and reused across
        // recompositions.
        val function1: (GenerationEntity?) -> Unit =
            remember { ChatScreenCardTargetFunction(cardTarget) }
        GenerationPreview(
            id,
            vm,
            onOpenViewer,
            function1
        )
    }
}
