package com.calterix.app.network

import com.google.gson.annotations.SerializedName

// ── Usage ─────────────────────────────────────────────────────────────────────

data class UsageResp(
    @SerializedName("tier_code")        val tierCode: String?,
    @SerializedName("billing_mode")     private val billingMode: String?,
    @SerializedName("wallet_balance")   val walletBalance: String?,
    @SerializedName("wallet_balance_exact") val walletBalanceExact: String? = null,
    val tier: TierInfo?,
    val models: List<ModelUsage> = emptyList(),
    val allowance: Allowance? = null,
)
