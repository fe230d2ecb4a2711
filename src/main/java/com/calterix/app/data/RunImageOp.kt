package com.calterix.app.data

import com.calterix.app.network.Operation

// runImage 的提交操作：把请求交给 HoneyApi
internal suspend fun GenerationRepository.runImageOp(params: Map<String, Any>, idempotencyKey: String, quoteId: String): Operation =
    api.submitImage(params, quoteId, idempotencyKey)
