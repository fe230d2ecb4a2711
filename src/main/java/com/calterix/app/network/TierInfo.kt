/*
 * Describes a plan tier; only the refresh period and the optional list of video resolutions are
 * readable outside.
 */
package com.calterix.app.network

import com.google.gson.annotations.SerializedName

data class TierInfo(
    private val code: String?,
    private val kind: String?,
    @SerializedName("refresh_period") val refreshPeriod: String?,
    @SerializedName("video_resolutions") val videoResolutions: List<String>? = null
)
