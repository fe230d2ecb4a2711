package com.calterix.app.network

import com.google.gson.annotations.SerializedName

// ── Auth validate ─────────────────────────────────────────────────────────────

data class ValidateResp(
    val ok: Boolean,
    @SerializedName("user_id")    val userId: Long?,
    val username: String?,
    val nickname: String?,
    @SerializedName("expires_at") val expiresAt: String?,
)
