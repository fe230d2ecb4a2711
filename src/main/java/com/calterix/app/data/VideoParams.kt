package com.calterix.app.data

/** 视频生成参数。 */
data class VideoParams(
    val model: String,
    val prompt: String,
    val ratio: String = "16:9",
    val duration: Int = 5,
    val mode: GenerationOptions.VideoMode = GenerationOptions.VideoMode.Text,
    val references: List<String> = emptyList(),
    val seed: Long? = null,
    /** 分辨率，如 720P。 */
    val resolution: String? = "720P",
    /** 已上传的参考图列表。 */
    val uploadedReferences: List<String>? = null,
    /** 风格模板；null 表示不使用。 */
    val style: com.calterix.app.data.StyleTemplate? = null,
    /** 主体描述。 */
    val subject: String? = null
)
