/*
 * Gson model for the free-token response: token, user id and username.
 */
package com.calterix.app.network

import com.google.gson.annotations.SerializedName

data class FreeTokenResp(
    val token: String,
    @SerializedName("user_id") val userId: Long,
    val username: String,
)
