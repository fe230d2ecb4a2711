/*
 * Holds the fixed choices and limits for image and video generation: aspect ratios with numeric
 * width and height parts, size and resolution labels, durations, reference and prompt caps, and
 * default model ids. Image count choices are first filtered by an optional per-model maximum, and
 * then one is picked from what remains; video resolutions narrow by model name.
 */
package com.calterix.app.data

object GenerationOptions {
    /**
     * The w and h fields repeat the numbers in value, so "16:9" has w 16 and h 9.
     */
    data class Ratio(val value: String, val label: String, val w: Int, val h: Int)

    val imageRatios = listOf(
        Ratio("1:1", "方图", 1, 1),
        Ratio("3:4", "竖版", 3, 4),
        Ratio("4:3", "传统", 4, 3),
        Ratio("9:16", "竖屏", 9, 16),
        Ratio("16:9", "横屏", 16, 9),
        Ratio("2:3", "海报", 2, 3),
        Ratio("3:2", "摄影", 3, 2),
        Ratio("21:9", "影院", 21, 9),
    )
    val imageSizes = listOf("1K", "2K", "3K", "4K")
    const val IMAGE_MAX_REFERENCES = 4
    /**
     * Example: with maxImages 2 the options are 1 and 2, so requesting 6 picks 2, while requesting
     * 0 matches nothing and falls back to 1.
     */
    val imageCounts = listOf(1, 2, 4, 6)

    // Picks the largest allowed count not above the requested one, falling back to 1.
    fun selectImageCount(requested: Int, maxImages: Int?) =
        getImageCountOptions(maxImages).lastOrNull { it <= requested } ?: 1

    // A limit of 0 allows every count; a missing limit allows only 1.
    fun getImageCountOptions(maxImages: Int?): List<Int> =
        if (maxImages == 0) imageCounts
        else imageCounts.filter { it == 1 || it <= (maxImages ?: 1) }

    const val MULTI_IMAGE_ENABLED = true

    val videoRatios = listOf(
        Ratio("16:9", "横屏", 16, 9),
        Ratio("9:16", "竖屏", 9, 16),
        Ratio("1:1", "方图", 1, 1),
        Ratio("4:3", "传统", 4, 3),
        Ratio("3:4", "竖版", 3, 4),
        Ratio("21:9", "影院", 21, 9),
    )
    /**
     * Nine values, 4 through 12 inclusive.
     */
    val videoDurations = (4..12).toList()
    val videoResolutions = listOf("720P", "1080P", "1K", "2K")
    // Flash 模型只提供 720P；其他模型提供全档。
    fun getVideoResolutionsForModel(model: String?): List<String> =
        if ((model ?: "").contains("flash", ignoreCase = true)) listOf("720P") else videoResolutions
    const val VIDEO_MAX_REFERENCES = 5
    const val PROMPT_MAX = 4000

    const val DEFAULT_IMAGE_MODEL = "honey-image-2.5-flash"
    const val DEFAULT_VIDEO_MODEL = "honey-video-2.5-flash"

    const val DEFAULT_VIDEO_RESOLUTION = "720P"
    // 视频生成模式：文生 / 首尾帧 / 参考
    enum class VideoMode(val label: String) {
        Text("文生视频"), Keyframes("首尾帧"), Reference("参考生视频")
    }
}
