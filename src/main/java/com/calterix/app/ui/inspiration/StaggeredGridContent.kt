/*
 * Adds posts to a lazy staggered grid as cards keyed by post id, then one footer item. The
 * inspiration variant reads an InspirationState, stores the tapped post in selectedPost, and shows
 * either a spinner or an empty state in its footer. The share variant passes taps to onOpen and
 * uses its footer to ask for more pages.
 */
package com.calterix.app.ui.inspiration

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.lazy.staggeredgrid.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.calterix.app.R
import com.calterix.app.data.ShowcasePost
import com.calterix.app.ui.components.honeyEmptyState
import com.calterix.app.ui.theme.HoneyColors
import com.calterix.app.ui.theme.HoneyTokens

/** The post type under the name these grid pieces use. */
typealias Post = ShowcasePost

internal fun LazyStaggeredGridScope.inspirationGridItems(
    state: State<InspirationState>,
    selectedPost: MutableState<Post?>,
    colors: HoneyColors,
    vm: InspirationViewModel,
) {
    val posts = state.value.posts
    // Post ids must not repeat, because a lazy grid fails on duplicate keys.
    items(posts, key = { it.id }) { post ->
        PostCard(post = post, onOpen = { selectedPost.value = post })
    }

    item {
        val current = state.value
        if (current.loadingMore) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .padding(HoneyTokens.Space.L),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(modifier = Modifier.size(HoneyTokens.IconSize.M))
            }
        }

        // The empty state shows only after loading ends with no posts and no error, so a failed
        // load never shows it.
        if (!current.loading && current.posts.isEmpty() && current.error == null) {
            honeyEmptyState(
                icon = R.drawable.topic_24px,
                title = stringResource(R.string.inspiration_no_posts),
                description = stringResource(R.string.inspiration_no_posts_desc),
            )
        }
    }
}

internal fun LazyStaggeredGridScope.shareGridItems(
    tab: ShareTab,
    onOpen: (Post) -> Unit,
    colors: HoneyColors,
    onLoadMore: () -> Unit,
) {
    val shares = tab.shares
    items(shares, key = { it.id }) { post ->
        PostCard(post = post, onOpen = { onOpen(post) })
    }

    // The effect is keyed on the share count. It fires when the footer first composes, and again
    // whenever a new page changes the count while the footer is still composed. For example, 20
    // shares and then 40 give two calls.
    item {
        // Reaching the footer requests the next page.
        LaunchedEffect(tab.shares.size) { onLoadMore() }
        if (tab.loadingMore) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .padding(HoneyTokens.Space.L),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(modifier = Modifier.size(HoneyTokens.IconSize.M))
            }
        }
    }
}
