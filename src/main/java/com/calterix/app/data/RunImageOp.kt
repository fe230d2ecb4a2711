package com.calterix.app.data

// runImage 的提交操作：把请求交给 HoneyApi
internal suspend fun GenerationRepository.runImageOp(params: Map<String, Any>, taskUuidKey: String, operationId: String?): ApiResult<String> =
    api.generateImage(params, taskUuidKey, operationId)
