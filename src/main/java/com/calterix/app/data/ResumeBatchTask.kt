/*
 * Resumes one part of a record under an already known operation id; if resuming throws, the error
 * is stored by marking that part failed.
 */
package com.calterix.app.data

import com.calterix.app.data.db.GenerationEntity
import kotlinx.coroutines.CoroutineScope

class ResumeBatchTask(
    private val repository: GenerationRepository,
    private val entity: GenerationEntity,
    private val index: Int,
    private val operationId: String
) {
    suspend fun run(scope: CoroutineScope) {
        try {
            repository.resumePart(entity.id, index, operationId, null)
        } catch (e: Throwable) {
            repository.markPartFailed(entity.id, index, e)
        }
    }
}
