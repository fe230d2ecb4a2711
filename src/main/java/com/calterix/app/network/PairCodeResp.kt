/*
 * Carries a pairing code and its expires_in lifetime from a response.
 */
package com.calterix.app.network

import com.google.gson.annotations.SerializedName

data class PairCodeResp(val code: String, @SerializedName("expires_in") val expiresIn: Int)
