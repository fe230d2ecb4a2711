package com.calterix.app.ui.create

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.calterix.app.data.db.GenerationEntity

/** 生成记录列表中单条记录的卡片内容。 */
class ImageScreenItemsContent(
    private val items: List<Any?>,
    private val viewModel: ImageViewModel,
    private val onOpenViewer: (Any?, Any?) -> Any?,
    private val notesDelegate: State<Map<String, String>>,
    private val actionTargetDelegate: MutableState<GenerationEntity?>,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
            val generation = items[index] as GenerationEntity

            val images = viewModel.imagesOf(generation)
            val onOpenViewer = onOpenViewer
            val notesDelegate = notesDelegate
            // onOpenViewer receives the tapped image together with this generation; onAction
            // records the generation in actionTargetDelegate.
            GenerationCard(
                entity = generation,
                images = images,
                onOpen = { onOpenViewer(it, generation) },
                onMore = { actionTargetDelegate.value = generation },
                modifier = with(scope) { Modifier.animateItem() },
                progress = notesDelegate.value,
            )
    }
}
