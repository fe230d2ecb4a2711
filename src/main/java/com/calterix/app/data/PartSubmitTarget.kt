/*
 * Adapts one part of a stored generation record, chosen by index, to the repository's submit
 * target, so a submission can read and write that part's key, operation id and quote through the
 * repository's per-part update with a copy transform.
 */
package com.calterix.app.data

import java.util.UUID

class PartSubmitTarget(
    private val id: String,
    private val index: Int,
    private val repository: GenerationRepository
) : GenerationRepository.SubmitTarget {

    override val noteKey = "$id#$index"

    override suspend fun key(): String? {
        val entity = repository.dao.findById(id) ?: return null
        val params = repository.imageParamsOf(entity) ?: return null
        // Null if the record, its image params, the parts list or that index is missing.
        return params.parts?.getOrNull(index)?.key
    }

    override suspend fun submitted(operationId: String) {
        repository.submitToPart(id, index) { it.copy(operationId = operationId) }
    }

    override suspend fun rotateKey() {
        repository.submitToPart(id, index) { it.copy(key = UUID.randomUUID().toString()) }
    }

    override suspend fun quoted(quoteId: String) {
        // Marks only this part as running; the record itself is left untouched
        repository.submitToPart(id, index) { it.copy(status = "running", quoteId = quoteId) }
    }
}
