/*
 * Pairs an asset id with its URL; only the URL is readable outside.
 */
package com.calterix.app.network

data class ReferenceAsset(
    private val id: String,
    val url: String
)
