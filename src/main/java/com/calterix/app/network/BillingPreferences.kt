/*
 * Holds the user's wallet fallback settings, which Gson fills from snake_case JSON keys. The
 * limits are strings with "0" as default, and the capabilities list defaults to empty.
 */
package com.calterix.app.network

import com.google.gson.annotations.SerializedName

data class BillingPreferences(
    @SerializedName("wallet_fallback_enabled") val enabled: Boolean = false,
    @SerializedName("max_charge_per_operation") val maxPerOperation: String = "0",
    @SerializedName("max_wallet_spend_per_day") val maxPerDay: String = "0",
    @SerializedName("required_policy_version") val requiredPolicyVersion: String? = null,
    @SerializedName("consented_at") val consentedAt: String? = null,
    @SerializedName("runtime_capabilities") val runtimeCapabilities: List<String> = emptyList(),
    val message: String? = null,
)
