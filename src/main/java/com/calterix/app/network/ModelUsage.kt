/*
 * Holds one model's usage figures for a capability, read by Gson with snake_case keys mapped
 * through SerializedName; used, limit and remaining are doubles, while approxRemaining is an
 * optional whole count.
 */
package com.calterix.app.network

import com.google.gson.annotations.SerializedName

data class ModelUsage(
    @SerializedName("public_name") val publicName: String,
    val capability: String,
    val used: Double = 0.0,
    val limit: Double = 0.0,
    val remaining: Double = 0.0,
    private val unit: String? = null,
    private val percent: Double? = null,
    val available: Boolean = true,
    private val source: String? = "plan",
    @SerializedName("deduct_from") private val deductFrom: String? = null,
    @SerializedName("approx_remaining") val approxRemaining: Long? = null
)
