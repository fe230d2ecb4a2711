/*
 * Resumes one image cell by polling the operation id stored for it, and marks the cell failed if
 * anything is thrown.
 */
package com.calterix.app.data

import com.calterix.app.data.db.GenerationEntity

// 断点重试：图片单格任务——按旧 operationId 轮询，出错则把该格标为失败
internal suspend fun retryImagePartTask(
    r: GenerationRepository, gen: GenerationEntity, i: Int, parts: List<ImagePart>,
) {
    runCatching {
        // A missing operation id throws here, so that cell is marked failed instead of being
        // resumed.
        r.resumePart(gen.id, i, parts[i].operationId!!, null)
    }.onFailure { r.markPartFailed(gen.id, i, it) }
}
