package com.calterix.app.data

import com.calterix.app.data.db.GenerationEntity

// 由 retryInPlace 回调：带着它给出的标志重新跑视频任务
internal suspend fun GenerationRepository.retryVideoAfterCheck(gen: GenerationEntity, newKey: Boolean) {
    // The flag from retryInPlace passes through unchanged as newKey.
    runVideo(gen.id, newKey)
}
