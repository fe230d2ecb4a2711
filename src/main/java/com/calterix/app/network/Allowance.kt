package com.calterix.app.network

import com.google.gson.annotations.SerializedName

/** Allowance usage for one period, overall and per capability pool. */
data class Allowance(
    val period: String? = null,
    @SerializedName("period_start") val periodStart: String? = null,
    @SerializedName("period_end") val periodEnd: String? = null,
    val scope: String? = null,
    @SerializedName("percent_used") val percentUsed: Double = 0.0,
    val exhausted: Boolean = false,
    val pools: List<AllowancePool>? = emptyList(),
    val estimates: List<AllowanceEstimate> = emptyList(),
) {
    /**
     * Yields null both when pools is null and when no pool has this capability.
     */
    fun findPool(capability: String): AllowancePool? = pools?.find { it.capability == capability }

    /** Falls back to the overall flag when no pool matches the capability. */
    fun isCapabilityExhausted(capability: String): Boolean {
        val pool = findPool(capability)
        // A matching pool's own flag wins, even when it is false and the overall allowance is
        // exhausted.
        return pool?.exhausted ?: exhausted
    }
}
