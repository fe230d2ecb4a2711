package com.calterix.app.ui.chat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/** 按 id 渲染生成预览；卡片目标的回调写入 `cardTarget`。 */
private class ChatScreenGenerationPreviewContent(
    private val vm: ChatViewModel,
    private val onOpenViewer: kotlin.jvm.functions.Function2<List<String>, Int, Unit>,
    private val cardTarget: androidx.compose.runtime.MutableState<String?>,
) {
    @Composable
    operator fun invoke(id: String) {
        // remember has no keys, so the first cardTarget captured stays in use across
        // recompositions even if a different state object is passed later.
        val function1: kotlin.jvm.functions.Function1<String?, Unit> =
            remember { ChatScreenCardTargetFunction(cardTarget) }
        GenerationPreview(
            id,
            vm,
            onOpenViewer,
            function1
        )
    }
}
