package com.calterix.app.data

import com.google.gson.annotations.SerializedName

/** 后端返回的最新版本信息 */
data class AppUpdate(
    val version: String,
    val filename: String,
    val size: Long = 0,
    val notes: String = "",
    @SerializedName("force") val isForce: Boolean = false,
    @SerializedName("download_url") val downloadUrl: String
)
