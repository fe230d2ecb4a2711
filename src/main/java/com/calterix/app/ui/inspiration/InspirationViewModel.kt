/*
 * Keeps the inspiration feed's filters and loaded posts in one state flow and pages posts from the
 * showcase repository. Sort, kind and reload changes start a new first page at once, cancelling
 * the load in flight. Query changes wait 400 ms, so each keystroke cancels the previous pending
 * search. loadMore appends the next page at an offset equal to the number of posts already held.
 * Construction starts the first load.
 */
package com.calterix.app.ui.inspiration

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calterix.app.AppContainer
import com.calterix.app.HoneyApp
import com.calterix.app.data.ShowcaseRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The container's showcase repository, under the name the inspiration screens use. */
internal val AppContainer.showcaseRepository: ShowcaseRepository get() = showcase

class InspirationViewModel : ViewModel() {

    private val repo: ShowcaseRepository = HoneyApp.container.showcaseRepository

    private val _state = MutableStateFlow(InspirationState())
    val state: StateFlow<InspirationState> = _state.asStateFlow()

    private var job: Job? = null

    init {
        reload()
    }

    /**
     * Filters are read before loading is set. With reset the request uses offset 0 and replaces
     * posts; otherwise the page is appended.
     */
    private suspend fun load(reset: Boolean) {
        val s = _state.value
        _state.update { it.copy(loading = true, error = null) }
        runCatching {
            repo.listPosts(
                sort = s.sort,
                kind = s.kind.takeIf { it.isNotBlank() },
                query = s.query,
                offset = if (reset) 0 else s.posts.size,
            )
        }.onSuccess { page ->
            _state.update {
                // A page shorter than PAGE ends paging. A full page keeps hasMore true, so one
                // more request may come back empty.
                it.copy(
                    loading = false,
                    posts = if (reset) page else it.posts + page,
                    hasMore = page.size >= ShowcaseRepository.PAGE,
                )
            }
        }.onFailure { e ->
            // A load cancelled by a newer one (reload, setQuery) ends quietly; that load owns the state.
            if (e is CancellationException) throw e
            // Posts already shown are kept, and loading is cleared so that reload or loadMore can
            // try again.
            _state.update {
                it.copy(
                    loading = false,
                    error = e.message ?: "加载失败",
                )
            }
        }
    }

    fun loadMore() {
        val s = _state.value
        // Ignored while any load runs or after a short page.
        if (s.loading || !s.hasMore) return
        job = viewModelScope.launch { load(reset = false) }
    }

    fun reload() {
        job?.cancel()
        job = viewModelScope.launch { load(reset = true) }
    }

    fun setKind(kind: String) {
        _state.update { it.copy(kind = kind) }
        reload()
    }

    fun setQuery(query: String) {
        _state.update { it.copy(query = query) }
        job?.cancel()
        // Debounce typing before searching
        job = viewModelScope.launch {
            delay(400L)
            load(reset = true)
        }
    }

    fun setSort(sort: String) {
        _state.update { it.copy(sort = sort) }
        reload()
    }

}
