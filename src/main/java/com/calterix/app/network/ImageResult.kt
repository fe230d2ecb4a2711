/*
 * Holds the items returned by the image-result endpoint.
 */
package com.calterix.app.network

data class ImageResult(val data: List<ImageResultItem> = emptyList())
