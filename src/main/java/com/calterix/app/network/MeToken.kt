/*
 * Holds token settings whose concurrency_image value is optional.
 */
package com.calterix.app.network

import com.google.gson.annotations.SerializedName

data class MeToken(
    @SerializedName("concurrency_image") val concurrencyImage: Int? = null,
)
