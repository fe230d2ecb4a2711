package com.calterix.app.ui.inspiration

import com.calterix.app.data.ShowcasePost

/**
 * hasMore starts true so the first loadMore is allowed; a blank kind is sent as no kind filter.
 */
data class InspirationState(
    val sort: String = "featured",
    val kind: String = "",
    val query: String = "",
    val posts: List<ShowcasePost> = emptyList(),
    val loading: Boolean = false,
    val error: String? = null,
    val hasMore: Boolean = true,
) {
    /** A further page is loading below posts already shown. */
    val loadingMore: Boolean get() = loading && posts.isNotEmpty()
}
