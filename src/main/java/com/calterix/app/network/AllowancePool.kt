package com.calterix.app.network

import com.google.gson.annotations.SerializedName

/** Usage of a single capability pool. */
data class AllowancePool(
    val capability: String,
    @SerializedName("percent_used") val percentUsed: Double = 0.0,
    val exhausted: Boolean = false,
)
