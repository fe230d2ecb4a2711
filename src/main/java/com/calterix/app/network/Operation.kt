/*
 * Describes a long-running job's progress as read from JSON, with flags for whether a result or
 * media is ready and an optional video URL.
 */
package com.calterix.app.network

import com.google.gson.annotations.SerializedName

data class Operation(
    @SerializedName("operation_id") val operationId: String,
    @SerializedName("task_id") private val taskId: String?,
    private val state: String?,
    val status: String?,
    val progress: Int? = null,
    @SerializedName("result_available") val resultAvailable: Boolean = false,
    @SerializedName("media_available") val mediaAvailable: Boolean = false,
    @SerializedName("video_url") val videoUrl: String?,
    val error: String?,
    val message: String?
) {
    /**
     * True when state is failed or cancelled, or status is failed, cancelled or expired; a null
     * field matches nothing.
     */
    fun isFailedOrCancelled(): Boolean =
        state in listOf("failed", "cancelled") || status in listOf("failed", "cancelled", "expired")
}
