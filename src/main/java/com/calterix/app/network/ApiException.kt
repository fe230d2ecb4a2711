package com.calterix.app.network

/** 后端结构化错误：HTTP 状态、错误码、消息、排队状态与重试等待秒数 */
class ApiException(
    val status: Int,
    /** 后端错误码，如 quota_exceeded / rpm_exceeded；缺失为 null */
    val code: String?,
    override val message: String,
    val queue: QueueStatus? = null,
    /** 后端返回的重试等待秒数，无则 null */
    val retryAfterSeconds: Int? = null,
) : java.io.IOException(message) {
    /** 是否认证失败：401，或 403 且错误码在 AUTH_CODES 内（精确匹配） */
    val isAuthError: Boolean
        get() = status == 401 || (status == 403 && code in AUTH_CODES)

    /**
     * Because null is included, a 403 without a code counts as an auth error, but a 403 with
     * quota_exceeded does not.
     */
    private companion object {
        // 403 时视为认证失败的错误码（含缺失错误码的 null）
        val AUTH_CODES = setOf(null, "http_error", "403")
    }
}
