package com.calterix.app.network

import p3.b_2

/**
 * Only id and username are non-null. currentToken defaults to null when not supplied.
 */
data class MeProfile(
    val id: Long,
    @b_2("public_id") val publicId: String?,
    val username: String,
    val nickname: String?,
    val email: String?,
    @b_2("tier_code") val tierCode: String?,
    @b_2("tier_display_name") val tierDisplayName: String?,
    @b_2("expires_at") val expiresAt: String?,
    val status: String?,
    @b_2("current_token") val currentToken: MeToken? = null,
)
