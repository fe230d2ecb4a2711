/*
 * Reports queue state, position and estimated wait; every field may be null.
 */
package com.calterix.app.network

data class QueueStatus(
    val state: String?,
    val position: Int?,
    private val ahead: Int?,
    val estimatedWaitSeconds: Int?
)
