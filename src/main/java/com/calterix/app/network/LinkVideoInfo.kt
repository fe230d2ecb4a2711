/*
 * Optional video width, height, size and duration for a parsed task.
 */
package com.calterix.app.network

data class LinkVideoInfo(
    val width: Int?,
    val height: Int?,
    val size: Long?,
    val duration: Double?,
)
