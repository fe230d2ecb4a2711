package com.calterix.app.data

/**
 * 风格模板。
 */
data class StyleTemplate(
    val id: Long,
    val name: String,
    val description: String = "",
    val tags: List<String> = emptyList(),
    val coverUrl: String? = null,
    val promptTemplate: String = "",
    val referenceUrls: List<String> = emptyList(),
)
