package com.calterix.app.network

import p3.b_2

// ── Usage ─────────────────────────────────────────────────────────────────────

data class UsageResp(
    @b_2("tier_code")        val tierCode: String?,
    @b_2("billing_mode")     private val billingMode: String?,
    @b_2("wallet_balance")   val walletBalance: String?,
    @b_2("wallet_balance_exact") val walletBalanceExact: String? = null,
    val tier: TierInfo?,
    val models: List<ModelUsage> = emptyList(),
    val allowance: Allowance? = null,
)
