/*
 * Holds one link-parse task read from JSON, with snake_case keys mapped through SerializedName and
 * the rest matched by name. Two derived properties are recomputed on each access and never stored.
 */
package com.calterix.app.network

import com.google.gson.annotations.SerializedName

/**
 * displayTitle uses publishTitle only when it is non-blank; for example, a publishTitle of "  "
 * with a null title yields an empty string. isFinished compares status exactly, so any other
 * value, including a differently cased "Succeeded", counts as unfinished.
 */
data class LinkParseTask(
    val id: Long,
    val mode: String?,
    val status: String,
    @SerializedName("status_text") val statusText: String?,
    @SerializedName("source_url") val sourceUrl: String?,
    @SerializedName("media_type") val mediaType: String?,
    val title: String?,
    @SerializedName("video_url") val videoUrl: String?,
    @SerializedName("audio_url") val audioUrl: String?,
    @SerializedName("video_info") val videoInfo: LinkVideoInfo?,
    @SerializedName("cover_url") val coverUrl: String?,
    /** 原平台封面 */
    @SerializedName("original_cover_url") val originalCoverUrl: String?,
    val images: List<String>? = null,
    @SerializedName("publish_title") val publishTitle: String?,
    @SerializedName("ai_title") val aiTitle: String?,
    val error: String?,
) {
    /** 展示标题(publish_title > title 兜底;不 fallback aiTitle/url) */
    val displayTitle: String
        get() = publishTitle?.takeIf { !it.isNullOrBlank() } ?: title.orEmpty()

    /** 'succeeded' 或 'failed' 时任务已结束 */
    val isFinished: Boolean
        get() = status == "succeeded" || status == "failed"
}
