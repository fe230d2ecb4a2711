/*
 * Retries a video in place, with an optional change of model and resolution, then runs the video
 * again.
 */
package com.calterix.app.data

import com.calterix.app.data.db.GenerationEntity

// 断点重试：视频原地重提，可换模型和清晰度；sameSettings 表示两者都没变。
internal suspend fun GenerationRepository.retryVideoTask(gen: GenerationEntity, model: String, resolution: String) {
    // If no stored video params are found, the retry does nothing.
    val previous = videoParamsOf(gen) ?: return
    val sameSettings = model == previous.model && resolution == previous.resolution
    // The new settings are applied inside retryInPlace, and its flag becomes runVideo's newKey.
    retryInPlace(gen, { applyVideoSettings(previous, model, resolution) }, model, sameSettings) { retryVideoAfterCheck(gen, it) }
}
