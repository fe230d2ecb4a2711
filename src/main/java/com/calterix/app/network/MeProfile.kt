/*
 * Holds a user profile read from JSON, mapping snake_case keys such as tier_code and expires_at
 * through SerializedName.
 */
package com.calterix.app.network

import com.google.gson.annotations.SerializedName

/**
 * Only id and username are non-null. expiresAt stays a raw string, and currentToken has a null
 * default.
 */
data class MeProfile(
    val id: Long,
    @SerializedName("public_id") val publicId: String?,
    val username: String,
    val nickname: String?,
    val email: String?,
    @SerializedName("tier_code") val tierCode: String?,
    @SerializedName("tier_display_name") val tierDisplayName: String?,
    @SerializedName("expires_at") val expiresAt: String?,
    val status: String?,
    @SerializedName("current_token") val currentToken: MeToken? = null,
)
