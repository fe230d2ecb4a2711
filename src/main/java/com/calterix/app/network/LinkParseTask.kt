package com.calterix.app.network

import p3.b_2

/**
 * One parse task. Statuses other than "succeeded" or "failed", unknown ones included, count as
 * unfinished. displayTitle skips a blank publishTitle for title, else an empty string.
 */
data class LinkParseTask(
    val id: Long,
    val mode: String?,
    val status: String,
    @b_2("status_text") val statusText: String?,
    @b_2("source_url") val sourceUrl: String?,
    @b_2("media_type") val mediaType: String?,
    val title: String?,
    @b_2("video_url") val videoUrl: String?,
    @b_2("audio_url") val audioUrl: String?,
    @b_2("video_info") val videoInfo: LinkVideoInfo?,
    @b_2("cover_url") val coverUrl: String?,
    /** 原平台封面 */
    @b_2("original_cover_url") val originalCoverUrl: String?,
    val images: List<String>? = null,
    @b_2("publish_title") val publishTitle: String?,
    @b_2("ai_title") val aiTitle: String?,
    val error: String?,
) {
    /** 展示标题(publish_title > title 兜底;不 fallback aiTitle/url) */
    val displayTitle: String
        get() = publishTitle?.takeIf { !it.isNullOrBlank() } ?: title.orEmpty()

    /** 'succeeded' 或 'failed' 时任务已结束 */
    val isFinished: Boolean
        get() = status == "succeeded" || status == "failed"
}
