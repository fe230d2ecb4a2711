package com.calterix.app.data

/** 一张图的任务 */
data class ImagePart(
    val key: String,
    val quoteId: String? = null,
    val operationId: String? = null,
    val status: String = "pending",
    val result: Int? = null,
    val error: String? = null,
)
