/*
 * A one-argument function object with two modes. Mode 0 truncates a list to its first `index`
 * entries and hands the result to the owner callback. The other mode merges a fetched `MyPostPage`
 * into a `ShareTab` and returns the new tab.
 */
package com.calterix.app.ui.create

import com.calterix.app.data.MyPostPage
import com.calterix.app.ui.inspiration.ShareTab
import com.calterix.app.ui.inspiration.KINDS

class ShareTabFilter : (Any?) -> Any? {

    private val mode: Int
    private val index: Int
    private val owner: Any?

    constructor(index: Int, mode: Int, owner: Any?) {
        this.mode = mode
        this.index = index
        this.owner = owner
    }

    override fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val owner = owner as (List<Any?>) -> Unit
                @Suppress("UNCHECKED_CAST")
                val items = p1 as List<Any?>
                // `take` clamps to the list size: index 3 on five items passes three, and index 9
                // passes all five.
                owner.invoke(items.take(index))
                return Unit
            }
            // Appends the page's posts of the selected kind that the tab does not hold yet
            else -> {
                val page = owner as MyPostPage
                val tab = p1 as ShareTab
                val existingIds = tab.items.mapTo(HashSet()) { it.id }
                val selection = page.items
                    .filter { it.kind == KINDS[index] && it.id !in existingIds }
                return tab.copy(
                    items = tab.items + selection,
                    loading = false,
                    hasMore = page.items.size >= 30,
                )
            }
        }
    }
}
