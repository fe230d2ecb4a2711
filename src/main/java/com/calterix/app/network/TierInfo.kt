package com.calterix.app.network

import serialization.JsonField

/**
 * videoResolutions defaults to null, not an empty list, so callers must handle both cases.
 */
data class TierInfo(
    private val code: String?,
    private val kind: String?,
    @JsonField("refresh_period") val refreshPeriod: String?,
    @JsonField("video_resolutions") val videoResolutions: List<String>? = null
)
