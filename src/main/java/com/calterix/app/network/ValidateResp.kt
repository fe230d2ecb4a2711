package com.calterix.app.network

import p3.b_2

// ── Auth validate ─────────────────────────────────────────────────────────────

data class ValidateResp(
    val ok: Boolean,
    @b_2("user_id")    val userId: Long?,
    val username: String?,
    val nickname: String?,
    @b_2("expires_at") val expiresAt: String?,
)
