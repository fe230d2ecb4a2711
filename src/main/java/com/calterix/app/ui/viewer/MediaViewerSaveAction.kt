package com.calterix.app.ui.viewer

import android.content.Context
import android.content.Intent
import com.calterix.app.data.GenerationRepository
import com.calterix.app.data.db.GenerationEntity
import com.calterix.app.media.MediaSaver
import com.calterix.app.network.toUserMessage
import com.calterix.app.ui.components.Toaster
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Uses the same null guard as MediaViewerRepositoryAction, but the block here also receives the
 * Context: the result is saved to the gallery and its gallery entry handed to the share sheet.
 * A null generation makes this a no-op.
 */
class MediaViewerSaveAction(
    val generation: GenerationEntity?,
    val scope: CoroutineScope,
    val generationRepository: GenerationRepository,
    val context: Context,
    val mediaSaver: MediaSaver,
) : () -> Unit {

    override fun invoke() {
        val generationEntity = generation
        if (generationEntity != null) {
            scope.launch {
                runCatching {
                    val video = generationEntity.kind == "video"
                    val uri = if (video) {
                        val source = generationRepository.downloadVideo(generationEntity) ?: error("视频还没准备好")
                        mediaSaver.saveVideoFile(source, "honey_${generationEntity.id.take(8)}.mp4")
                    } else {
                        val file = generationRepository.downloadImages(generationEntity).firstOrNull() ?: error("图片还没准备好")
                        mediaSaver.saveImageFile(file, "honey_${generationEntity.id.take(8)}_0")
                    }
                    val send = Intent(Intent.ACTION_SEND)
                        .setType(if (video) "video/mp4" else "image/*")
                        .putExtra(Intent.EXTRA_STREAM, uri)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    context.startActivity(Intent.createChooser(send, "分享").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }.onFailure { Toaster.postMessage(it.toUserMessage()) }
            }
        }
    }
}
