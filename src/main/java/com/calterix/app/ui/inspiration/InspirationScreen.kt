/*
 * Shows a searchable, filterable feed of shared posts in a two-column staggered grid, with a
 * bottom sheet for one post's details. InspirationScreen reads the view model's state and sends
 * query, sort and kind changes back to it. The grid's footer picks between loading, error, empty
 * and paging states, and asks for the next page when it comes into composition. Tapping a card
 * stores the post in local `detail` state, which opens PostDetailSheet. The sheet records a view
 * and offers make-same, prompt copying and reporting, and it plays videos through RemoteVideo,
 * which builds and releases its own ExoPlayer.
 */
package com.calterix.app.ui.inspiration

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.calterix.app.HoneyApp
import com.calterix.app.data.ShowcasePost
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calterix.app.ui.components.HoneyChip
import com.calterix.app.ui.components.HoneySheet
import com.calterix.app.ui.components.PrimaryButton
import com.calterix.app.ui.components.SecondaryButton
import com.calterix.app.ui.components.Toaster
import com.calterix.app.ui.components.pressable
import com.calterix.app.ui.theme.HoneyTheme
import image.RemoteImage
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

/**
 * Each pair is a key sent to the view model and the label shown on the chip; the key is compared
 * with state.sort to mark the selected chip.
 */
private val SORTS = listOf("featured" to "精选", "latest" to "最新", "hot" to "最热")
/**
 * Same key-to-label shape as SORTS, matched against state.kind and passed to vm.setKind.
 */
private val KIND_CHIPS = listOf("" to "全部", "image" to "图片", "video" to "视频")

/**
 * Small white-on-colour pill drawn over card images to tag a post.
 */
@JvmName("TagChip")
@Composable
fun TagChip(text: String, color: Color) {
    Text(
        text,
        modifier = Modifier.background(color, CircleShape)
            .padding(horizontal = 6.dp, vertical = 1.dp),
        color = Color.White,
        style = MaterialTheme.typography.labelSmall,
    )
}

/**
 * onMakeSame receives the chosen post only after the detail sheet has been closed; onOpenMine is
 * bound straight to the top-right button.
 */
@Composable
fun InspirationScreen(
    vm: InspirationViewModel,
    onMakeSame: (ShowcasePost) -> Unit,
    onOpenMine: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val c = HoneyTheme.colors
    val state by vm.state.collectAsStateWithLifecycle()
    // The open post lives only in this composition, not in the view model, so null means no sheet
    // and the selection is lost when this screen leaves composition.
    var detail by remember { mutableStateOf<ShowcasePost?>(null) }

    Column(modifier = modifier.fillMaxSize()) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                Modifier.weight(1f).background(c.fill, RoundedCornerShape(12.dp))
                    .padding(horizontal = 14.dp, vertical = 10.dp)
            ) {
                // The field is controlled: it displays state.query and sends every keystroke to
                // vm.setQuery, so the text shown is whatever the view model holds.
                BasicTextField(
                    state.query,
                    onValueChange = { vm.setQuery(it) },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    cursorBrush = SolidColor(c.accent),
                    textStyle = MaterialTheme.typography.bodyMedium.copy(color = c.textPrimary),
                    decorationBox = { inner ->
                        Box {
                            // The placeholder sits under the editable text only while the query is
                            // empty; inner() must still be called every time or the typed text
                            // would not render.
                            if (state.query.isEmpty()) {
                                Text("搜索提示词…", color = c.textTertiary)
                            }
                            inner()
                        }
                    },
                )
            }
            SecondaryButton("我的分享", Modifier.padding(start = 8.dp), onClick = onOpenMine)
        }
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            SORTS.forEach { (key, label) ->
                val selected = state.sort == key
                HoneyChip(label, selected = selected, onClick = { vm.setSort(key) })
            }
            // The weighted spacer takes the free width, pushing the kind chips to the right edge.
            Spacer(Modifier.weight(1f))
            KIND_CHIPS.forEach { (key, label) ->
                val selected = state.kind == key
                HoneyChip(label, selected = selected, onClick = { vm.setKind(key) })
            }
        }

        // A first page for other filters is shown from its top: the grid would keep the card that was first
        // on screen in view, wherever it moved to. A further page keeps the place.
        val grid = rememberLazyStaggeredGridState()
        LaunchedEffect(grid) {
            snapshotFlow { listOf(state.sort, state.kind, state.query, state.posts.firstOrNull()?.id) }.drop(1).collect { grid.scrollToItem(0) }
        }
        LazyVerticalStaggeredGrid(
            columns = StaggeredGridCells.Fixed(2),
            modifier = Modifier.weight(1f),
            state = grid,
            contentPadding = PaddingValues(12.dp),
            verticalItemSpacing = 10.dp,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Items are keyed by post id so cards keep their identity across reloads; ids must be
            // unique within state.posts, as lazy layouts reject duplicate keys.
            items(state.posts, key = { it.id }) { post ->
                PostCard(post, onOpen = { detail = post })
            }
            // This footer is always the last grid item, so it composes only once the user has
            // scrolled near the end.
            item {
                Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                    // Branch order decides precedence: loading beats error, error beats empty, and
                    // paging happens only when none apply; for example, an empty list with an
                    // error shows the retry text, not the empty message.
                    when {
                        state.loading -> Text("加载中…", color = c.textTertiary)
                        state.error != null ->
                            Text(
                                state.error + "，点我重试", color = c.textSecondary,
                                modifier = Modifier.pressable { vm.reload() },
                            )
                        state.posts.isEmpty() ->
                            Text(
                                if (state.query.isBlank()) "还没有作品，去创作一张分享出来吧" else "没有匹配的作品",
                                color = c.textTertiary,
                            )
                        // Keyed on the post count, the effect runs when the footer appears and
                        // again each time a page grows the list, e.g. 20 to 40 posts while the
                        // footer stays visible; if a call adds nothing, it waits until the footer
                        // leaves and re-enters composition.
                        state.hasMore -> {
                            // 滚到底自动加载下一页
                            LaunchedEffect(state.posts.size) {
                                vm.loadMore()
                            }
                        }
                    }
                }
            }
        }
    }

    // The sheet exists only while detail is non-null; make-same clears detail before calling
    // onMakeSame so the sheet is already gone when the caller navigates.
    detail?.let { post ->
        PostDetailSheet(
            post = post,
            onDismiss = { detail = null },
            onMakeSame = {
                detail = null
                onMakeSame(post)
            },
        )
    }
}

/**
 * One grid cell with media, optional tags, a two-line title, and an author row; the whole card
 * scales slightly while pressed and opens the detail.
 */
@Composable
fun PostCard(post: ShowcasePost, onOpen: () -> Unit) {
    val c = HoneyTheme.colors
    Column(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(c.fill)
            .pressable(pressedScale = 0.98f, onClick = onOpen)
    ) {
        // Videos show their cover and fall back to mediaUrl when coverUrl is null; heightIn keeps
        // every card at least 120dp tall whatever the image reports.
        Box {
            // 视频卡片优先显示封面
            RemoteImage(
                if (post.isVideo) post.coverUrl ?: post.mediaUrl else post.mediaUrl,
                post.title,
                Modifier.fillMaxWidth().heightIn(min = 120.dp),
                ContentScale.FillWidth,
            )
            // Drawn after the image in the same Box, so the tags overlay its top-left corner;
            // 0x99000000 is translucent black behind the video tag.
            Row(Modifier.padding(6.dp), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                if (post.isVideo) TagChip("视频", Color(0x99000000))
                if (post.isFeatured)
                    TagChip("精选", c.accent)
            }
        }
        // Falls back to the prompt when the title is blank, cut to two lines with an ellipsis.
        Text(
            post.title.ifBlank { post.prompt },
            color = c.textPrimary,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.bodySmall,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
        )
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = 10.dp, end = 10.dp, bottom = 8.dp),
        ) {
            // The weight gives the author all leftover width, keeping the use count pinned to the
            // right.
            Text(
                post.author, color = c.textTertiary, maxLines = 1,
                style = MaterialTheme.typography.labelSmall, modifier = Modifier.weight(1f),
            )
            // The count line is hidden unless at least one use has been recorded.
            if (post.useCount > 0)
                Text(
                    "${post.useCount} 人做同款", color = c.textTertiary,
                    style = MaterialTheme.typography.labelSmall,
                )
        }
    }
}

/**
 * Detail view for one post; it records a view once per post id, and owns the copy and report UI
 * state, which resets each time the sheet is recreated.
 */
@Composable
fun PostDetailSheet(
    post: ShowcasePost,
    onDismiss: () -> Unit,
    onMakeSame: () -> Unit,
) {
    val c = HoneyTheme.colors
    val clipboard = LocalClipboardManager.current
    val scope = rememberCoroutineScope()
    // Switches the footer between the plain report link and the grid of reason chips.
    var reporting by remember { mutableStateOf(false) }

    // 打开详情即记一次浏览
    LaunchedEffect(post.id) { HoneyApp.container.showcaseRepository.track(post.id, "view") }

    // The sheet title is passed only when the post title is non-blank, otherwise null.
    HoneySheet(onDismiss = onDismiss, title = post.title.takeIf { it.isNotBlank() }) {
        // Content scrolls because long prompts plus media can exceed the sheet height.
        Column(Modifier.padding(horizontal = 20.dp)) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(14.dp))
                    .background(Color.Black),
            ) {
                // Videos play the full mediaUrl here, not the cover the card used.
                if (post.isVideo) RemoteVideo(post.mediaUrl)
                else RemoteImage(post.mediaUrl, post.title, Modifier.fillMaxWidth(), ContentScale.FillWidth)
            }

            Text(post.author, color = c.textPrimary, style = MaterialTheme.typography.titleSmall, modifier = Modifier.padding(top = 12.dp))
            Text("提示词", color = c.textTertiary, style = MaterialTheme.typography.labelMedium, modifier = Modifier.padding(top = 10.dp))
            Text(post.prompt, color = c.textPrimary, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(top = 4.dp))
            // Specs and model are joined with " · " after blanks are dropped, and no line is drawn
            // when both are blank; with a null model only the specs appear.
            listOf(post.describeSpecs(), post.model.orEmpty())
                .filter { it.isNotBlank() }
                .joinToString(" · ")
                .takeIf { it.isNotBlank() }
                ?.let {
                    Text(it, color = c.textSecondary, style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(top = 8.dp))
                }
            Text(
                "${post.viewCount} 次浏览 · ${post.useCount} 人做同款",
                color = c.textTertiary,
                style = MaterialTheme.typography.labelSmall,
                modifier = Modifier.padding(top = 6.dp),
            )

            // Remembered inside the sheet, so the copied flag starts false each time a post is
            // opened.
            var copied by remember { mutableStateOf(false) }
            // 复制提示后的「已复制」提示短暂停留
            LaunchedEffect(copied) {
                // Setting copied to true restarts this effect, which waits 1.5 s and resets it;
                // tapping again while it is already true does not change the key, so the timer is
                // not extended.
                if (copied) {
                    delay(1500)
                    copied = false
                }
            }

            Row(
                Modifier.fillMaxWidth().padding(top = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // 做同款：先记一次使用
                PrimaryButton(
                    "做同款",
                    Modifier.weight(1.4f).height(48.dp),
                    icon = Icons.Filled.AutoAwesome,
                    onClick = {
                        HoneyApp.container.scope.launch { HoneyApp.container.showcaseRepository.track(post.id, "use") }
                        onMakeSame()
                    },
                )
                // 复制提示词到剪贴板
                SecondaryButton(
                    if (copied) "已复制" else "复制提示词",
                    Modifier.weight(1f).height(48.dp),
                    if (copied) Icons.Filled.Check else Icons.Filled.ContentCopy,
                    if (copied) c.accent else c.textPrimary,
                    onClick = {
                        clipboard.setText(AnnotatedString(post.prompt))
                        copied = true
                    },
                )
            }
            // Shown after the report link is tapped; a successful report sets reporting back to
            // false.
            if (reporting) {
                Text("选择举报原因", color = c.textTertiary, style = MaterialTheme.typography.labelMedium, modifier = Modifier.padding(top = 14.dp))
                // Reasons are laid out three per row, so the six reasons form two rows.
                REPORT_REASONS.chunked(3).forEach { row ->
                    Row(Modifier.padding(top = 6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        row.forEach { reason ->
                            HoneyChip(
                                reason,
                                onClick = {
                                    scope.launch {
                                        // Failures from reportPost are caught: success toasts and
                                        // collapses the picker, while failure toasts the exception
                                        // message or a fallback and leaves the chips open for
                                        // another try.
                                        runCatching {
                                            HoneyApp.container.showcaseRepository.reportPost(post.id, reason)
                                        }.onSuccess {
                                            Toaster.show("已收到举报，我们会尽快处理")
                                            reporting = false
                                        }.onFailure { ex ->
                                            Toaster.show(ex.message ?: "举报失败")
                                        }
                                    }
                                },
                            )
                        }
                    }
                }
            } else {
                // Tapping this link reveals the reason chips in its place.
                Text(
                    "举报",
                    color = c.textTertiary,
                    style = MaterialTheme.typography.labelMedium,
                    modifier = Modifier.padding(top = 16.dp).pressable { reporting = true },
                )
            }
            // Bottom spacing so the last row is not flush with the sheet edge.
            Spacer(Modifier.height(24.dp))
        }
    }
}

/** [RemoteVideo] under the name the my-shares sheet uses. */
@Composable
internal fun VideoPlayer(url: String) = RemoteVideo(url)

/** 远程视频播放（复用 Media3），点开详情即静音循环。 */
@Composable
private fun RemoteVideo(url: String) {
    // The Android context is needed to build the ExoPlayer and its PlayerView.
    val context = LocalContext.current
    // A new player is built whenever url changes; it is muted, loops the single item, and is
    // prepared with playWhenReady set, so playback starts at once.
    val player = remember(url) {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(Uri.parse(url)))
            repeatMode = Player.REPEAT_MODE_ONE
            volume = 0f
            prepare()
            playWhenReady = true
        }
    }
    // Keyed on the player, this releases the old instance when url produces a new one and when the
    // video leaves composition, freeing its decoder resources.
    DisposableEffect(player) { onDispose { player.release() } }
    // The factory runs once and attaches the remembered player; the view is always a full-width
    // 16:9 box, whatever the video's own ratio.
    AndroidView(
        factory = { ctx -> PlayerView(ctx).apply { this.player = player } },
        modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f),
    )
}

/** 常用举报原因。 */
internal val REPORT_REASONS = listOf(
    "色情低俗",
    "暴力血腥",
    "政治敏感",
    "侵权 / 抄袭",
    "广告引流",
    "其他",
)

/** The report block ReportLaunch starts: success toasts and collapses the reason chips, failure toasts. */
suspend fun report(post: ShowcasePost, reason: String, reportingState: MutableState<Boolean>) {
    runCatching {
        HoneyApp.container.showcaseRepository.reportPost(post.id, reason)
    }.onSuccess {
        Toaster.show("已收到举报，我们会尽快处理")
        reportingState.value = false
    }.onFailure { ex ->
        Toaster.show(ex.message ?: "举报失败")
    }
}
