/*
 * Resumes a batch's unfinished parts, launching one child coroutine per pending or running part so
 * the parts resume concurrently.
 */
package com.calterix.app.data

import com.calterix.app.data.db.GenerationEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.resumeBatchParts(
  parts: List<ImagePart>,
  repository: GenerationRepository,
  entity: GenerationEntity,
) {
  parts.forEachIndexed { index, part ->
    if (part.status == "pending" || part.status == "running") {
      val operationId = part.operationId
      if (operationId != null) {
        launch { ResumeBatchTask(repository, entity, index, operationId).run(this) }
      } else {
        // Without an operation id the part has nothing to resume from, so it is marked failed
        // instead.
        repository.markPartFailed(entity.id, index, IllegalStateException("任务已中断，请重新生成"))
      }
    }
  }
}
