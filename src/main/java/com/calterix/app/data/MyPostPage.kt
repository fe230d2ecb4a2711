package com.calterix.app.data

/** A page of the signed-in user's own posts. */
data class MyPostPage(
    val items: List<ShowcasePost> = emptyList(),
    val counts: Map<String, Int> = emptyMap(),
) {
    /** A full page means another may follow. */
    val hasMore: Boolean get() = items.size >= ShowcaseRepository.PAGE
}
