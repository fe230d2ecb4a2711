/*
 * Submit target for a whole generation record: each call loads the record by id, does nothing if
 * it is gone, and otherwise saves a copy with the changed field and a fresh updatedAt.
 */
package com.calterix.app.data

import java.util.UUID

class RecordSubmitTarget(
    private val id: String,
    private val repository: GenerationRepository
) : GenerationRepository.SubmitTarget {

    /**
     * The bare id is the note key, while part targets use id#index.
     */
    override val noteKey = id

    override suspend fun key(): String? {
        val entity = repository.dao.findById(id) ?: return null
        return entity.idempotencyKey
    }

    override suspend fun submitted(operationId: String) {
        val entity = repository.dao.findById(id) ?: return
        repository.dao.update(entity.copy(operationId = operationId, updatedAt = System.currentTimeMillis()))
    }

    override suspend fun quoted(quoteId: String) {
        val entity = repository.dao.findById(id) ?: return
        // This sets the record's own status to running.
        repository.dao.update(entity.copy(status = "running", quoteId = quoteId, updatedAt = System.currentTimeMillis()))
    }

    override suspend fun rotateKey() {
        val entity = repository.dao.findById(id) ?: return
        repository.dao.update(entity.copy(idempotencyKey = UUID.randomUUID().toString(), updatedAt = System.currentTimeMillis()))
    }
}
