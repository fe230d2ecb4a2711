package com.calterix.app.network

import serialization.JsonField

/**
 * canSubmit defaults to true, and maxAmount stays a raw String that is never parsed.
 */
data class QuoteResp(
    @JsonField("quote_id") val quoteId: String,
    @JsonField("can_submit") val canSubmit: Boolean = true,
    @JsonField("maximum_retail_amount") val maxAmount: String?,
    val message: String?
)
