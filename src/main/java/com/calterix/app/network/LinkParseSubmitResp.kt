package com.calterix.app.network

import p3.b_2

/**
 * 提交响应
 */
data class LinkParseSubmitResp(
    @b_2("batch_id") val batchId: String,
    @b_2("task_ids") val taskIds: List<Long> = emptyList(),
    @b_2("daily_limit") val dailyLimit: Int?,
    @b_2("used_today") val usedToday: Int?,
)
