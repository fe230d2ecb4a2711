/*
 * Picks one recovery path per stored generation: it launches the work in the given scope, or fails
 * the entity at once, and then checks recent successes in order.
 */
package com.calterix.app.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/// Resumes unfinished generations, then handles succeeded generations
/// from the last week.
suspend fun GenerationRepository.resumeUnfinished(scope: CoroutineScope) {
  dao.findAll().forEach { entity ->
    when {
      // Branches are tried in order, so an image batch with parts takes this path even when it
      // also has an operation id.
      entity.kind == "image" && imageParamsOf(entity)?.parts != null -> scope.launch { resumeImageParts(entity) }
      entity.operationId != null -> scope.launch {
        try { resumeGeneration(entity, null) } catch (t: Throwable) { failTask(entity.id, t) }
      }
      needsResume(entity) -> scope.launch { finishGeneration(entity.id, recover = true) }
      else -> failTask(entity.id, IllegalStateException("任务已中断，请重新生成"))
    }
  }

  // The window is 604,800,000 ms, or seven days before now.
  val cutoff = System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000L
  dao.findRecentSucceeded(cutoff).forEach { entity ->
    try {
      if (entity.kind == "video") resumeVideo(entity)
      else resumeNonVideo(entity)
    } catch (_: Throwable) {}
  }
}
