/*
 * Resubmits retry cells that have no earlier operation by sending them through the normal batch
 * path with their reused flags.
 */
package com.calterix.app.data

import com.calterix.app.data.db.GenerationEntity

// 断点重试：没有旧任务可轮询的格子直接重新生成。
internal suspend fun GenerationRepository.retryFreshImageParts(
    gen: GenerationEntity,
    fresh: List<Int>,
    reused: Set<Int>,
) {
    runImageBatch(gen.id, fresh, reused)
}
