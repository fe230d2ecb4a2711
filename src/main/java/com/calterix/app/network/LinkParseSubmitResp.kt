package com.calterix.app.network

import com.google.gson.annotations.SerializedName

/**
 * 提交响应
 */
data class LinkParseSubmitResp(
    @SerializedName("batch_id") val batchId: String,
    @SerializedName("task_ids") val taskIds: List<Long> = emptyList(),
    @SerializedName("daily_limit") val dailyLimit: Int?,
    @SerializedName("used_today") val usedToday: Int?,
)
