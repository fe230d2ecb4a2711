/*
 * Holds a quote id, whether submission is allowed, and the maximum retail amount kept as a string.
 */
package com.calterix.app.network

import com.google.gson.annotations.SerializedName

data class QuoteResp(
    @SerializedName("quote_id") val quoteId: String,
    @SerializedName("can_submit") val canSubmit: Boolean = true,
    @SerializedName("maximum_retail_amount") val maxAmount: String?,
    val message: String?
)
