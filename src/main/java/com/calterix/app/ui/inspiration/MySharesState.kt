/*
 * Holds one ShareTab for each entry of SHARE_KINDS, plus optional counts.
 */
package com.calterix.app.ui.inspiration

data class MySharesState(
    val tabs: List<ShareTab> = List(SHARE_KINDS.size) { ShareTab() },
    val counts: List<Int>? = null,
)
