/*
 * Holds the settings for one image request, with an optional style, subject and per-image
 * ImagePart tasks.
 */
package com.calterix.app.data

/**
 * Fields left out default to a 1:1 ratio, 2K size, one image and no references.
 */
data class ImageParams(
    val model: String,
    val prompt: String,
    val ratio: String = "1:1",
    val size: String = "2K",
    val count: Int = 1,
    val references: List<String> = emptyList(),
    val style: StyleTemplate? = null,
    val subject: String? = null,
    val parts: List<ImagePart>? = null,
)
