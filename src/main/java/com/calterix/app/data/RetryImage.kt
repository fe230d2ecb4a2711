package com.calterix.app.data

import com.calterix.app.data.db.GenerationEntity

/// Retries an image generation with the given model; a retry of an
/// entity that is already being retried is ignored.
suspend fun GenerationRepository.retryImage(entity: GenerationEntity, model: String) {
  // add fails when the id is already held, so a repeated retry returns here.
  if (!retryingIds.add(entity.id)) return
  try {
    val params = imageParamsOf(entity) ?: return
    if (params.parts != null) {
      retryImageBatch(entity, model)
    } else {
      val sameModel = model == params.model
      retryInPlace(
        entity, { withImageModel(params, model) }, model, sameModel,
      ) { force -> retryImageWith(entity.id, force) }
    }
  } finally {
    // Runs on early return and on exception, so the id is always released.
    retryingIds.remove(entity.id)
  }
}
