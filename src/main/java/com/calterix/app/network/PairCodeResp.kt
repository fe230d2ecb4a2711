package com.calterix.app.network

import serialization.JsonField

/**
 * Both fields lack defaults, so code and expiresIn must always be supplied.
 */
data class PairCodeResp(val code: String, @JsonField("expires_in") val expiresIn: Int)
