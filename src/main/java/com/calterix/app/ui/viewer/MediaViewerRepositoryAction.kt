package com.calterix.app.ui.viewer

import com.calterix.app.data.GenerationRepository
import com.calterix.app.data.db.GenerationEntity
import com.calterix.app.media.MediaSaver
import com.calterix.app.ui.components.Toaster
import com.calterix.app.network.toUserMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Hands the generation, saver and repository to a coroutine in scope, which saves the result to
 * the gallery. When generation is null it does nothing.
 */
class MediaViewerRepositoryAction(
    val generation: GenerationEntity?,
    val scope: CoroutineScope,
    val mediaSaver: MediaSaver,
    val generationRepository: GenerationRepository,
) : () -> Unit {

    override fun invoke() {
        val generationEntity = generation
        if (generationEntity != null) {
            // Only a non-null generation passes any work to the scope.
            scope.launch {
                runCatching {
                    if (generationEntity.kind == "video") {
                        val source = generationRepository.downloadVideo(generationEntity) ?: error("视频还没准备好")
                        mediaSaver.saveVideoFile(source, "honey_${generationEntity.id.take(8)}.mp4")
                    } else {
                        generationRepository.downloadImages(generationEntity)
                            .forEachIndexed { index, file -> mediaSaver.saveImageFile(file, "honey_${generationEntity.id.take(8)}_$index") }
                    }
                }.onSuccess { Toaster.postMessage("已保存到相册") }
                    .onFailure { Toaster.postMessage(it.toUserMessage()) }
            }
        }
    }
}
