package com.calterix.app.network

import serialization.JsonField

data class Operation(
    @JsonField("operation_id") val operationId: String,
    @JsonField("task_id") private val taskId: String?,
    private val state: String?,
    val status: String?,
    val progress: Int? = null,
    @JsonField("result_available") val resultAvailable: Boolean = false,
    @JsonField("media_available") val mediaAvailable: Boolean = false,
    @JsonField("video_url") val videoUrl: String?,
    val error: String?,
    val message: String?
) {
    /**
     * True if either field matches. Only status treats expired as terminal, and a null in either
     * field matches nothing.
     */
    fun isFailedOrCancelled(): Boolean =
        state in listOf("failed", "cancelled") || status in listOf("failed", "cancelled", "expired")
}
