package com.calterix.app.network

import com.google.gson.annotations.SerializedName

/** LinkParse 额度。 */
data class LinkParseQuota(
    @SerializedName("daily_limit") val dailyLimit: Int = 0,
    @SerializedName("used_today") val usedToday: Int = 0,
    val remaining: Int = 0,
)
