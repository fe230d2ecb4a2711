/*
 * One image entry with optional URL, base64 payload and asset id.
 */
package com.calterix.app.network

import com.google.gson.annotations.SerializedName

data class ImageResultItem(
    val url: String?,
    @SerializedName("b64_json") val b64: String?,
    @SerializedName("asset_id") val assetId: String?,
)
