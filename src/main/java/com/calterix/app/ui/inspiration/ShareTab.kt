package com.calterix.app.ui.inspiration

import com.calterix.app.data.ShowcasePost

/** 分享 tab 的列表状态。 */
data class ShareTab(
    val items: List<ShowcasePost> = emptyList(),
    val loading: Boolean = false,
    val hasMore: Boolean = true,
    /** Set once a page request has finished, whether it succeeded or failed. */
    val loaded: Boolean = false,
    val error: String? = null
) {
    /** The name the compiled grid pieces read the posts under. */
    val shares: List<ShowcasePost> get() = items

    /** A further page is loading below posts already shown. */
    val loadingMore: Boolean get() = loading && items.isNotEmpty()
}
