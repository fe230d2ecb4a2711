package com.calterix.app.network

import p3.b_2

/**
 * concurrencyImage defaults to null, which is distinct from an explicit zero.
 */
data class MeToken(
    @b_2("concurrency_image") val concurrencyImage: Int? = null,
)
