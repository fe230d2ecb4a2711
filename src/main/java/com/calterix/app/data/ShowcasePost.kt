/*
 * Models a showcase post whose fields are mapped from JSON names through Gson's SerializedName,
 * exposing nullable raw values as non-null getters with empty defaults. Video and image posts keep
 * their specs under different keys of the params map. Both ratio and describeSpecs read those keys
 * through getParamString, which turns each value into a string.
 */
package com.calterix.app.data

import com.google.gson.annotations.SerializedName

data class ShowcasePost(
    val id: Long,
    val kind: String,
    @SerializedName("title") private val rawTitle: String? = null,
    @SerializedName("prompt") private val rawPrompt: String? = null,
    val model: String? = null,
    @SerializedName("params") private val rawParams: Map<String, Any?>? = null,
    @SerializedName("media_url") val mediaUrl: String = "",
    @SerializedName("cover_url") val coverUrl: String? = null,
    @SerializedName("author") private val rawAuthor: String? = null,
    val featured: Boolean = false,
    @SerializedName("view_count") val viewCount: Long = 0,
    @SerializedName("use_count") val useCount: Long = 0,
    val status: String? = null,
    @SerializedName("reject_reason") val rejectReason: String? = null,
) {
    val title: String get() = rawTitle ?: ""
    val prompt: String get() = rawPrompt ?: ""
    val params: Map<String, Any?> get() = rawParams ?: emptyMap()
    val author: String get() = rawAuthor ?: ""

    val isVideo: Boolean get() = kind == "video"

    /** Names the screens read these fields under. */
    val isFeatured: Boolean get() = featured
    val remixCount: Long get() = useCount
    val reason: String? get() = rejectReason
    val modelName: String get() = model.orEmpty()
    /**
     * Videos store the ratio under aspect, and images store it under ratio.
     */
    val ratio: String? get() = getParamString(if (isVideo) "aspect" else "ratio")

    fun copyWithMedia(mediaUrl: String, coverUrl: String?): ShowcasePost =
        copy(mediaUrl = mediaUrl, coverUrl = coverUrl)

    fun describeSpecs(): String {
        val parts = if (isVideo) {
            listOf(
                getParamString("aspect"),
                getParamString("duration")?.let { "$it 秒" },
                getParamString("resolution"),
            )
        } else {
            listOf(getParamString("ratio"), getParamString("size"))
        }
        // Missing keys drop out, so aspect 16:9, duration 5.0 and no resolution give "16:9 · 5 秒".
        return parts.filterNotNull().joinToString(" · ")
    }

    private fun getParamString(key: String): String? {
        val v = params[key] ?: return null
        // Strips a trailing .0 so a whole number held as a Double in the map, such as 5.0, prints
        // as 5.
        val s = v.toString().removeSuffix(".0")
        // Blank values count as missing.
        return s.ifBlank { null }
    }
}
