/*
 * Shows the user's own shared works as two swipeable pages, one per entry of TABS, each a
 * two-column grid built from the view model's per-page ShareTab state. MySharesScreen collects
 * vm.state, holds the pager and the currently opened post, and gives each page's tab to ShareGrid.
 * Tapping a card stores that post, which brings up MyShareDetailSheet over the screen until it is
 * dismissed or withdrawn. The grid asks for more items through vm.loadMore(page) when its footer
 * comes into composition or when an error hint is tapped. ShareCard and the sheet both take their
 * badge from statusLabel, so one post.status always gives the same text and colour in both places.
 */
package com.calterix.app.ui.inspiration

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.VerticalAlignTop
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.calterix.app.data.ShowcasePost
import com.calterix.app.ui.collectState
import com.calterix.app.ui.components.HoneySheet
import com.calterix.app.ui.components.IconTextButton
import com.calterix.app.ui.components.RoundIconButton
import com.calterix.app.ui.components.TitleBar
import com.calterix.app.ui.components.pressClickable
import com.calterix.app.ui.theme.HoneyColors
import com.calterix.app.ui.theme.HoneyTheme
import image.RemoteImage
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

//* 我的分享：按「图片 / 视频」顶栏切换，我分享到灵感区的作品，可复制提示词或撤回。 */
val TABS = listOf("图片", "视频")
/**
 * KINDS lines up with TABS by index: page 0 is "image" and page 1 is "video". The pager is sized
 * from TABS, and state.tabs is indexed by the same page number, so both lists and state.tabs must
 * keep the same order and at least TABS.size entries.
 */
val KINDS = listOf("image", "video")
/** [KINDS] under the names the view model and the state use. */
val TAB_KINDS get() = KINDS
/**
 * Both getters return KINDS itself on every read, so all three names refer to one list.
 */
val SHARE_KINDS get() = KINDS

/** The theme's colours under the name this screen reads them by. */
private val HoneyTheme.current: HoneyColors
    /**
     * Marked ReadOnlyComposable because it only reads the theme, so composables can call it
     * without a composition group of its own.
     */
    @Composable @ReadOnlyComposable get() = colors

@Composable
fun MySharesScreen(onBack: () -> Unit, vm: MySharesViewModel = viewModel()) {
    val colors = HoneyTheme.current
    val state by vm.state.collectState()
    // The page count comes from TABS.size. The page index is also the index into state.tabs and
    // the argument to vm.loadMore.
    val pager = rememberPagerState { TABS.size }
    val scope = rememberCoroutineScope()
    // The MutableState holder is kept separately so the holder itself can be passed to
    // WithdrawAction below, while the delegated detail reads and writes the same value.
    val detailState = remember { mutableStateOf<ShowcasePost?>(null) }
    var detail by detailState

    Column(modifier = Modifier.fillMaxSize().background(colors.background)) {
        TitleBar("我的分享", onBack)

        // animateScrollToPage suspends, so tab taps launch it in the screen's scope. The highlight
        // follows pager.currentPage, so swiping also moves it.
        TabRow(
            index = pager.currentPage,
            counts = state.counts,
            onSelect = { scope.launch { pager.animateScrollToPage(it) } },
        )

        // weight(1f) gives the pager all the height left below the title and tabs. Each page's
        // loadMore lambda captures its own page number, so a load started on one page never
        // requests the other kind.
        HorizontalPager(state = pager, modifier = Modifier.weight(1f)) { page ->
            ShareGrid(
                tab = state.tabs[page],
                label = TABS[page],
                onOpen = { detail = it },
                onLoadMore = { vm.loadMore(page) },
            )
        }
    }

    // The sheet is shown while detail is non-null. Withdrawing asks for confirmation first and
    // closes the sheet once the view model call has succeeded.
    detail?.let { post ->
        MyShareDetailSheet(
            post = post,
            onDismiss = { detail = null },
            onWithdraw = {
                WithdrawAction(vm, post, detailState, 1).invoke()
            },
        )
    }
}

/**
 * Draws a segmented control: a rounded track split into equal-width cells, one per TABS entry. The
 * selected cell is filled with the surface colour.
 */
@Composable
private fun TabRow(index: Int, counts: List<Int>?, onSelect: (Int) -> Unit) {
    val colors = HoneyTheme.current
    val track = colors.fill
    val active = colors.surface
    Row(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp).fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(track)
            .padding(4.dp),
    ) {
        TABS.forEachIndexed { i, label ->
            val selected = i == index
            // This runs once per tab in a loop of fixed length, so each tab keeps its own
            // animation across recompositions. When the selection moves, the old cell fades to
            // transparent and the new one fades to surface.
            val tabBackground by animateColorAsState(if (selected) active else Color.Transparent)
            // A null or too-short counts list gives no suffix. For example, counts [3, 0] labels
            // the tabs "图片 3" and "视频 0", and counts null leaves just "图片" and "视频".
            val count = counts?.getOrNull(i)?.let { " $it" } ?: ""
            Box(
                modifier = Modifier.weight(1f).height(36.dp)
                    .clip(RoundedCornerShape(9.dp))
                    .background(tabBackground)
                    .pressClickable { onSelect(i) },
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = label + count,
                    color = if (selected) colors.textPrimary else colors.textSecondary,
                    fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                    style = MaterialTheme.typography.labelLarge,
                )
            }
        }
    }
}

/**
 * Renders one tab's posts. It shows a full-page hint while the list is empty, and otherwise a
 * two-column grid with a footer that loads more, offers a retry, or marks the end. A back-to-top
 * button floats over the grid.
 */
@Composable
fun ShareGrid(
    tab: ShareTab,
    label: String,
    onOpen: (ShowcasePost) -> Unit,
    onLoadMore: () -> Unit,
) {
    val colors = HoneyTheme.current
    val grid = rememberLazyGridState()
    val scope = rememberCoroutineScope()
    // derivedStateOf makes showTop change only when the first visible index crosses 30, not on
    // every scroll frame.
    val showTop by remember { derivedStateOf { grid.firstVisibleItemIndex > 30 } }
    // For an empty list the hint is chosen in priority order. An error comes first and can be
    // tapped to retry. Next, a finished empty list (not loading, no more pages) shows the
    // how-to-share text. Anything else shows the loading text.
    if (tab.items.isEmpty()) {
        when {
            tab.error != null -> EmptyHint(tab.error + "，点我重试", onClick = onLoadMore)
            !tab.loading && !tab.hasMore -> EmptyHint("还没有分享$label。\n在${label}作品上长按，选「分享到灵感区」。")
            else -> EmptyHint("加载中…")
        }
        return
    }
    Box(modifier = Modifier.fillMaxSize()) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier.fillMaxSize(),
            state = grid,
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Keying by id keeps cards stable when pages are appended or a post leaves the list.
            // Ids must be unique within a tab, because the lazy grid rejects duplicate keys.
            items(tab.items, key = { it.id }) { post -> ShareCard(post, onOpen = { onOpen(post) }) }
            // The footer spans both columns, so it sits alone on the last row.
            item(span = { GridItemSpan(2) }) {
                Box(modifier = Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                    when {
                        // An error takes precedence over hasMore, so after a failure nothing loads
                        // on its own until the user taps the retry text.
                        tab.error != null -> Text(
                            (tab.error?.plus("，点我重试")).orEmpty(),
                            color = colors.textSecondary,
                            modifier = Modifier.pressClickable { onLoadMore() },
                            style = MaterialTheme.typography.labelMedium,
                        )
                        // The effect is keyed on the item count. It fires when the footer first
                        // enters composition, and again each time the count changes while the
                        // footer is still composed. For example, growing from 20 to 40 items while
                        // the footer is visible asks for the next page once more.
                        tab.hasMore -> {
                            Text("加载中…", color = colors.textTertiary, style = MaterialTheme.typography.labelMedium)
                            // 列表滚到底部时加载下一页
                            LaunchedEffect(tab.items.size) { onLoadMore() }
                        }
                        else -> Text("没有更多了", color = colors.textTertiary, style = MaterialTheme.typography.labelMedium)
                    }
                }
            }
        }
        // The button appears once the first visible item index passes 30 and hides again when it
        // drops back to 30 or below.
        AnimatedVisibility(
            visible = showTop,
            modifier = Modifier.align(Alignment.BottomEnd).navigationBarsPadding().padding(20.dp),
            enter = fadeIn() + scaleIn(),
            exit = fadeOut() + scaleOut(),
        ) {
            RoundIconButton(
                Icons.Rounded.VerticalAlignTop,
                "回到顶部",
                Modifier.shadow(6.dp, CircleShape),
                46.dp,
                containerColor = colors.surface,
                contentColor = colors.textPrimary,
                onClick = {
                    scope.launch {
                        // 离顶部较远时直接跳回，较近时滚动动画回去
                        if (grid.firstVisibleItemIndex > 30) grid.scrollToItem(0) else grid.animateScrollToItem(0)
                    }
                },
            )
        }
    }
}

/**
 * Builds one grid card: a cover with a status badge laid over its corner, a title clipped to two
 * lines, and a one-line status detail. Tapping anywhere on the card opens the post.
 */
@Composable
fun ShareCard(post: ShowcasePost, onOpen: () -> Unit) {
    val colors = HoneyTheme.current
    val (statusText, statusColor) = statusLabel(post)
    Column(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(colors.surface)
            .pressClickable(pressedScale = 0.98f) { onOpen() },
    ) {
        Box {
            // Videos show coverUrl and fall back to mediaUrl when the cover is null. Images always
            // show mediaUrl.
            NetworkImage(
                (if (post.isVideo) post.coverUrl else null) ?: post.mediaUrl,
                post.title,
                Modifier.fillMaxWidth().heightIn(min = 120.dp).background(colors.fill),
                ContentScale.Crop,
            )
            Text(
                statusText,
                modifier = Modifier.padding(6.dp).background(statusColor, CircleShape)
                    .padding(horizontal = 7.dp, vertical = 1.dp),
                color = Color.White,
                style = MaterialTheme.typography.labelSmall,
            )
        }
        // A blank title falls back to the prompt, so the card never shows an empty caption when a
        // prompt exists.
        Text(
            post.title.ifBlank { post.prompt },
            modifier = Modifier.padding(start = 10.dp, top = 8.dp, end = 10.dp),
            maxLines = 2, overflow = TextOverflow.Ellipsis,
            color = colors.textPrimary,
            style = MaterialTheme.typography.bodySmall,
        )
        // Only "rejected" and "removed" count as failed. Failed posts get the danger colour on the
        // detail line.
        val failed = post.status in setOf("rejected", "removed")
        Text(
            when {
                // Published posts show their view and remix counts. A failed post shows its
                // reason, or the badge text when there is no reason: for example, "rejected" with
                // a null reason shows "未通过". Any other status shows the waiting hint.
                post.status == "published" -> "${post.viewCount} 浏览 · ${post.remixCount} 做同款"
                failed -> post.reason ?: statusText
                else -> "通过后会出现在「灵感」"
            },
            modifier = Modifier.padding(start = 10.dp, top = 4.dp, end = 10.dp, bottom = 10.dp),
            maxLines = 1, overflow = TextOverflow.Ellipsis,
            color = if (failed) colors.danger else colors.textTertiary,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

// 审核状态对应的标签文字和颜色。
@Composable
private fun statusLabel(post: ShowcasePost): Pair<String, Color> = when (post.status) {
    "published" -> "已公开" to Color(0xFF16A34A)
    "removed" -> "已下架" to HoneyTheme.current.danger
    "rejected" -> "未通过" to HoneyTheme.current.danger
    else -> "审核中" to Color(0xFFD97706)
}

// 整页居中提示：加载中 / 出错重试 / 空态。
@Composable
fun EmptyHint(text: String, onClick: (() -> Unit)? = null) {
    // The text becomes tappable only when onClick is given. Otherwise the hint is plain text.
    Box(
        modifier = Modifier.fillMaxSize().padding(32.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text,
            modifier = if (onClick != null) Modifier.pressClickable { onClick() } else Modifier,
            color = HoneyTheme.current.textTertiary,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/**
 * The detail sheet: the full media, the status badge with counts when published, the reason for
 * failed posts, the prompt, and the model and ratio line. Two buttons copy the prompt or hand the
 * withdraw request to onWithdraw.
 */
@Composable
fun MyShareDetailSheet(post: ShowcasePost, onDismiss: () -> Unit, onWithdraw: () -> Unit) {
    val colors = HoneyTheme.current
    val clipboard = LocalClipboardManager.current
    val (label, tone) = statusLabel(post)
    // copied switches the copy button to its confirmed look. The effect is keyed on copied, so it
    // resets copied to false 1500 ms after the first tap. A second tap while copied is already
    // true changes nothing and does not restart the timer.
    var copied by remember { mutableStateOf(false) }
    LaunchedEffect(copied) { if (copied) { delay(1500); copied = false } }

    HoneySheet(
        onDismiss = onDismiss,
        title = post.title.takeIf { it.isNotBlank() },
    ) {
        Column(modifier = Modifier.padding(horizontal = 20.dp)) {
            Box(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(Color.Black)) {
                if (post.isVideo) {
                    VideoPlayer(post.mediaUrl)
                } else {
                    NetworkImage(post.mediaUrl, post.title, Modifier.fillMaxWidth(), ContentScale.Crop)
                }
            }
            Row(modifier = Modifier.padding(top = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    label,
                    modifier = Modifier.background(tone, CircleShape).padding(horizontal = 8.dp, vertical = 2.dp),
                    color = Color.White,
                    style = MaterialTheme.typography.labelMedium,
                )
                if (post.status == "published") {
                    Text(
                        "${post.viewCount} 次浏览 · ${post.remixCount} 人做同款",
                        modifier = Modifier.padding(start = 8.dp),
                        color = colors.textTertiary,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
            // A reason is shown only for rejected or removed posts; one attached to a post in any
            // other status is ignored.
            val reason = post.reason?.takeIf { post.status in setOf("rejected", "removed") }
            if (reason != null) {
                Text(
                    "原因：$reason",
                    modifier = Modifier.padding(top = 8.dp),
                    color = colors.danger,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Text(
                "提示词",
                modifier = Modifier.padding(top = 12.dp),
                color = colors.textTertiary,
                style = MaterialTheme.typography.labelMedium,
            )
            Text(
                post.prompt,
                modifier = Modifier.padding(top = 4.dp),
                color = colors.textPrimary,
                style = MaterialTheme.typography.bodyMedium,
            )
            // Blank parts are dropped before joining. For example, modelName "X" with ratio null
            // gives "X", and both blank gives an empty string, which hides the row.
            val meta = listOf(post.modelName, post.ratio ?: "").filter { it.isNotBlank() }.joinToString(" · ")
            if (meta.isNotBlank()) {
                Text(
                    meta,
                    modifier = Modifier.padding(top = 8.dp),
                    color = colors.textSecondary,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The button copies the prompt as plain text, then sets copied so the label and
                // icon change until the timer above resets them.
                IconTextButton(
                    if (copied) "已复制" else "复制提示词",
                    Modifier.weight(1f).height(48.dp),
                    if (copied) Icons.Rounded.Check else Icons.Rounded.ContentCopy,
                    if (copied) colors.accent else colors.textPrimary,
                    onClick = {
                        clipboard.setText(AnnotatedString(post.prompt))
                        copied = true
                    },
                )
                // This button only forwards to the caller's onWithdraw. Any confirmation and the
                // closing of the sheet are handled by the caller.
                IconTextButton(
                    "撤回分享",
                    Modifier.weight(1f).height(48.dp),
                    Icons.Rounded.Delete,
                    colors.danger,
                    onClick = onWithdraw,
                )
            }
            // The spacer leaves room below the buttons at the bottom of the sheet.
            Spacer(Modifier.size(24.dp))
        }
    }
}

/** [RemoteImage] under the name this screen uses. */
@Composable
private fun NetworkImage(url: String, contentDescription: String?, modifier: Modifier, contentScale: ContentScale) =
    RemoteImage(url, contentDescription, modifier, contentScale)

/** The names the compiled composable wrappers call these composables by. */
@Composable
fun SharesList(index: Int, counts: List<Int>?, onSelect: (Int) -> Unit) = TabRow(index, counts, onSelect)

/**
 * Forwards to MySharesScreen unchanged. There is no default view model here, so callers must pass
 * one.
 */
@Composable
fun renderScreenOrGuard(onBack: () -> Unit, vm: MySharesViewModel) = MySharesScreen(onBack, vm)

/**
 * Forwards to ShareGrid with the arguments in the same order.
 */
@Composable
fun showShareGrid(tab: ShareTab, label: String, onOpen: (ShowcasePost) -> Unit, onLoadMore: () -> Unit) =
    ShareGrid(tab, label, onOpen, onLoadMore)

/**
 * Forwards to MyShareDetailSheet with the arguments in the same order.
 */
@Composable
fun showDetailSheet(post: ShowcasePost, onDismiss: () -> Unit, onWithdraw: () -> Unit) =
    MyShareDetailSheet(post, onDismiss, onWithdraw)
