/*
 * Keeps a paged list of the user's own showcase posts for each kind in TAB_KINDS, plus per-kind
 * totals, in one state flow. Every tab loads its first page on creation, and loadMore appends
 * later pages. withdraw drops a post from its tab and lowers that tab's total. All changes go
 * through updateTab or _state.update, so the UI sees whole snapshots.
 */
package com.calterix.app.ui.inspiration

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calterix.app.HoneyApp
import com.calterix.app.data.ErrorStateMapper
import com.calterix.app.data.ShowcasePost
import com.calterix.app.data.ShowcaseRepository
import com.calterix.app.ui.components.Toaster
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Backs the "我的分享" (my shares) screen.
 */
class MySharesViewModel : ViewModel() {
    private val showcase: ShowcaseRepository = HoneyApp.container.showcaseRepository

    private val _state = MutableStateFlow(MySharesState())
    val state: StateFlow<MySharesState> = _state.asStateFlow()

    /**
     * Starts one request per tab, in index order.
     */
    init { TAB_KINDS.indices.forEach { loadMore(it) } }

    fun loadMore(index: Int) {
        val cur = _state.value.tabs[index]
        // Skips a tab already fetching or whose last page reported no more items.
        if (cur.loading || !cur.hasMore) return
        updateTab(index) { it.copy(loading = true, error = null) }
        viewModelScope.launch {
            // The offset is the number of items already held, so a tab holding 20 items asks for
            // the page starting at 20.
            runCatching { showcase.listMyPosts(TAB_KINDS[index], cur.items.size) }
                .onSuccess { page ->
                    updateTab(index) {
                        it.copy(
                            items = it.items + page.items,
                            hasMore = page.hasMore,
                            loading = false,
                            loaded = true,
                            error = null,
                        )
                    }
                    // Totals for every kind come from the newest page, and a kind missing from its
                    // map shows 0.
                    _state.update { s -> s.copy(counts = TAB_KINDS.map { page.counts[it] ?: 0 }) }
                }
                .onFailure { err ->
                    updateTab(index) {
                        it.copy(
                            loading = false, loaded = true,
                            error = err.message ?: "加载失败",
                        )
                    }
                }
        }
    }

    fun withdraw(post: ShowcasePost, onDone: () -> Unit) {
        viewModelScope.launch {
            runCatching { showcase.withdrawPost(post.id) }
                .onSuccess {
                    Toaster.postMessage("已撤回")
                    // Video posts sit in tab 1 and all others in tab 0; the total is floored at
                    // zero.
                    val tabIndex = if (post.isVideo) 1 else 0
                    updateTab(tabIndex) { tab -> tab.copy(items = tab.items.filterNot { it.id == post.id }) }
                    _state.update { s ->
                        s.copy(counts = s.counts?.mapIndexed { i, v -> if (i == tabIndex) (v - 1).coerceAtLeast(0) else v })
                    }
                    // Runs only after a successful withdraw.
                    onDone()
                }
                .onFailure { Toaster.postMessage(it.message ?: "撤回失败") }
        }
    }

    fun updateTab(index: Int, transform: (ShareTab) -> ShareTab) {
        _state.update { s ->
            s.copy(tabs = s.tabs.mapIndexed { i, t -> if (i == index) transform(t) else t })
        }
    }
}
