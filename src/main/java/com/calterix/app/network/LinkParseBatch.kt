/*
 * Link-parse batch state: its id, finished flag and parsed tasks.
 */
package com.calterix.app.network

import com.google.gson.annotations.SerializedName

data class LinkParseBatch(
    @SerializedName("batch_id") val batchId: String,
    val finished: Boolean = false,
    val tasks: List<LinkParseTask> = emptyList(),
)
