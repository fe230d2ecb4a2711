package com.calterix.app.network

import com.google.gson.annotations.SerializedName

/** Approximate remaining amount for one capability variant. */
data class AllowanceEstimate(
    val capability: String,
    @SerializedName("public_name") val publicName: String,
    val variant: String? = null,
    val unit: String? = null,
    @SerializedName("approx_remaining") val approxRemaining: Long = 0,
    @SerializedName("discount_vs_payg") val discountVsPayg: Double? = null,
)
