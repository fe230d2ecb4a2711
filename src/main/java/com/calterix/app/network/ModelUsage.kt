package com.calterix.app.network

import serialization.JsonField

/**
 * The counts default to 0.0 but available defaults to true, so a zero limit alone does not mean
 * unusable.
 */
data class ModelUsage(
    @JsonField("public_name") val publicName: String,
    val capability: String,
    val used: Double = 0.0,
    val limit: Double = 0.0,
    val remaining: Double = 0.0,
    private val unit: String? = null,
    private val percent: Double? = null,
    val available: Boolean = true,
    private val source: String? = "plan",
    @JsonField("deduct_from") private val deductFrom: String? = null,
    @JsonField("approx_remaining") val approxRemaining: Long? = null
)
