package com.calterix.app.ui.inspiration

import com.calterix.app.data.ShowcasePost

/** 分享 tab 的列表状态。 */
data class ShareTab(
    val items: List<ShowcasePost> = emptyList(),
    val loading: Boolean = false,
    val hasMore: Boolean = true,
    val error: String? = null
)
