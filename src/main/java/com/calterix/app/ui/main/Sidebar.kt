/*
 * Renders the app's side drawer and the long-press menu for its conversation rows. Sidebar keeps
 * the search text and the set of expanded section kinds in remembered state and filters
 * conversations by title. It passes both state holders into addSidebarItems, which emits the
 * entries of the LazyColumn. Each ConversationRow records its window bounds on layout, so a long
 * press can hand the caller a MenuTarget carrying them. ConversationContextMenu uses those bounds
 * to redraw the row in place and to open the menu below it or above it. It reports the chosen
 * action as the string "pin", "rename" or "delete".
 */
package com.calterix.app.ui.main

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.DriveFileRenameOutline
import androidx.compose.material.icons.outlined.PushPin
import androidx.compose.material.icons.rounded.Apps
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.Image
import androidx.compose.material.icons.rounded.PushPin
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material.icons.rounded.Videocam
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.calterix.app.data.db.ConversationEntity
import com.calterix.app.ui.components.pressable
import com.calterix.app.ui.theme.Honey
import com.calterix.app.ui.theme.HoneyColors
import com.calterix.app.ui.theme.HoneyTheme
import kotlin.math.roundToInt

// 每个分组在未搜索时默认显示的条数，超出部分折叠
private const val SECTION_PREVIEW = 5

/**
 * Pairs each conversation kind with its section label, and the list order sets the section order.
 * A conversation whose kind matches none of these keys appears in no section.
 */
private val SECTIONS = listOf("chat" to "对话", "image" to "图片", "video" to "视频")

/** 侧边栏：搜索框、四个入口、按类型分组的对话列表（可折叠）、底部账号条。 */
@Composable
fun Sidebar(
    conversations: List<ConversationEntity>,
    currentId: String?,
    user: SidebarUser,
    onNewChat: () -> Unit,
    onOpenImage: () -> Unit,
    onOpenVideo: () -> Unit,
    onOpenTools: () -> Unit,
    onOpenConversation: (ConversationEntity) -> Unit,
    onLongPress: (MenuTarget) -> Unit,
    onOpenAccounts: () -> Unit,
    onOpenSettings: () -> Unit,
) {
    val colors = HoneyTheme.currentColors()
    // The MutableState object itself is kept as well as the delegated var, because addSidebarItems
    // must read it directly.
    val queryState = remember { mutableStateOf("") }
    var query by queryState
    // Holds the kind keys of the sections that currently show every row; an empty set means all
    // sections are collapsed to the preview.
    val expandedState = remember { mutableStateOf(emptySet<String>()) }
    // Recomputed only when the list or the query changes. The query is trimmed before matching and
    // matched without regard to case, so "  Cat " finds a title containing "cat". A
    // whitespace-only query counts as blank and shows every conversation.
    val filtered = remember(conversations, query) {
        if (query.isBlank()) conversations
        else conversations.filter { it.title.contains(query.trim(), ignoreCase = true) }
    }

    // The list takes weight 1f, so it fills whatever height the search bar and the account bar
    // leave between them.
    Column(Modifier.fillMaxSize().background(colors.sidebar).statusBarsPadding().navigationBarsPadding()) {
        Row(
            modifier = Modifier.padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 6.dp).fillMaxWidth()
                .clip(RoundedCornerShape(12.dp)).background(colors.fill).padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(Icons.Rounded.Search, contentDescription = null, modifier = Modifier.size(18.dp), tint = colors.textTertiary)
            // The decorationBox draws the placeholder beneath the real field. It must call
            // inner(), or the editable text would never be drawn.
            BasicTextField(
                value = query,
                onValueChange = { query = it },
                modifier = Modifier.padding(start = 8.dp).weight(1f),
                textStyle = MaterialTheme.typography.bodyMedium.copy(color = colors.textPrimary),
                singleLine = true,
                cursorBrush = SolidColor(colors.accent),
                decorationBox = { inner ->
                    Box {
                        // This checks isEmpty rather than isBlank, so typing a single space hides
                        // the placeholder while the list still shows everything.
                        if (query.isEmpty()) {
                            Text("搜索对话 / 图片 / 视频", color = colors.textTertiary, style = MaterialTheme.typography.bodyMedium)
                        }
                        inner()
                    }
                },
            )
        }

        LazyColumn(modifier = Modifier.weight(1f), contentPadding = PaddingValues(12.dp)) {
            // The lazy scope is passed explicitly as this, because addSidebarItems is an ordinary
            // function rather than an extension.
            addSidebarItems(filtered, onNewChat, onOpenImage, onOpenVideo, onOpenTools, colors, queryState, expandedState, currentId, onOpenConversation, onLongPress, this)
        }

        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp).clip(RoundedCornerShape(16.dp)).background(colors.card)
                .pressable(scale = 0.98f, onClick = onOpenAccounts).padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier.size(38.dp).clip(CircleShape).background(Honey.gradient),
                contentAlignment = Alignment.Center,
            ) {
                // The avatar shows the first character of the name in upper case; an empty name
                // leaves the circle without a letter.
                Text(user.name.take(1).uppercase(), color = Honey.OnPrimary, fontWeight = FontWeight.Bold)
            }
            Column(modifier = Modifier.padding(start = 10.dp).weight(1f)) {
                Text(
                    user.name, color = colors.textPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.titleSmall,
                )
                // An unactivated account gets an appended hint to activate a token and a secondary
                // colour instead of the accent colour.
                Text(
                    if (user.activated) user.plan else user.plan + " · 点击激活令牌",
                    color = if (user.activated) colors.accent else colors.textSecondary,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            // The clip comes before pressable, which keeps the press area circular. The trailing
            // padding shrinks the drawn icon to 20dp inside the 36dp touch target.
            Icon(
                Icons.Rounded.Settings,
                contentDescription = "设置",
                modifier = Modifier.size(36.dp).clip(CircleShape).pressable(scale = 0.9f, onClick = onOpenSettings).padding(8.dp),
                tint = colors.textSecondary,
            )
        }
    }
}

/** The list body of [Sidebar]: the four entries, then the conversations grouped by kind (collapsible). */
fun addSidebarItems(
    filtered: List<ConversationEntity>,
    onNewChat: () -> Unit,
    onOpenImage: () -> Unit,
    onOpenVideo: () -> Unit,
    onOpenTools: () -> Unit,
    colors: HoneyColors,
    queryState: MutableState<String>,
    expandedState: MutableState<Set<String>>,
    currentId: String?,
    onOpenConversation: (ConversationEntity) -> Unit,
    onLongPress: (MenuTarget) -> Unit,
    scope: LazyListScope,
) = with(scope) {
    // Both are delegates, so each access reads the current state value. The write in the toggle's
    // click lambda goes back into Sidebar's state and triggers recomposition.
    val query by queryState
    var expanded by expandedState
        item {
            Column(modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)) {
                NavItem(Icons.Rounded.Edit, "新对话", onNewChat)
                NavItem(Icons.Rounded.Image, "图片生成", onOpenImage)
                NavItem(Icons.Rounded.Videocam, "视频生成", onOpenVideo)
                NavItem(Icons.Rounded.Apps, "全部功能", onOpenTools)
            }
        }

        // Distinguishes having no conversations at all from a search that matched nothing. The
        // four entry items above are still shown in either case.
        if (filtered.isEmpty()) {
            item {
                Text(
                    if (query.isBlank()) "还没有记录" else "没有匹配的记录",
                    modifier = Modifier.padding(horizontal = 24.dp, vertical = 20.dp), color = colors.textTertiary,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }

        // Each non-empty section emits a header, its visible rows and, when needed, an
        // expand/collapse toggle.
        for ((kind, name) in SECTIONS) {
            val group = filtered.filter { it.kind == kind }
            if (group.isEmpty()) continue
            // While a search is active, every match is shown regardless of expansion. The expanded
            // set itself is left untouched, so collapsing resumes once the query is cleared.
            val showAll = query.isNotBlank() || expanded.contains(kind)

            // 分组标题的 key 加前缀，避免与对话行的 key 冲突
            item(key = "h_$kind") {
                // The count is the size of the whole group, not of the visible part: eight chats
                // show "对话 · 8" even when only five rows are listed.
                Text(
                    "$name · ${group.size}",
                    modifier = Modifier.padding(start = 24.dp, top = 16.dp, bottom = 4.dp), color = colors.textTertiary,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
            // With eight chats collapsed, take returns the first five in the order the caller
            // supplied.
            val visible = if (showAll) group else group.take(SECTION_PREVIEW)
            // Rows are keyed by conversation id. The lazy list throws on duplicate keys, so ids
            // must be unique across the whole filtered list.
            items(visible, key = { it.id }) { conv ->
                ConversationRow(conv, selected = conv.id == currentId, onClick = { onOpenConversation(conv) }, onLongPress = onLongPress)
            }
            // The toggle appears only outside a search and only when the group is larger than the
            // preview. A group of exactly five shows no toggle.
            if (query.isBlank() && group.size > SECTION_PREVIEW) {
                item(key = "more_$kind") {
                    // The click builds a new set with the kind added or removed rather than
                    // mutating the old one, so the state change is observed.
                    Text(
                        if (showAll) "收起" else "展开全部 ${group.size} 个",
                        modifier = Modifier
                            .padding(start = 20.dp, top = 2.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .pressable(onClick = { expanded = if (showAll) expanded - kind else expanded + kind })
                            .padding(horizontal = 4.dp, vertical = 6.dp),
                        color = colors.textSecondary,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }
        }
}

/** 对话长按操作菜单：盖在全屏遮罩上，在按住的行下方（下方放不下时在上方）弹出，点空白处关闭。 */
@Composable
fun ConversationContextMenu(target: MenuTarget, onAction: (String) -> Unit, onDismiss: () -> Unit) {
    val colors = HoneyTheme.currentColors()
    val density = LocalDensity.current
    // Converts the screen height to pixels so it is in the same units as the window-relative
    // bounds of the row.
    val screenHeight = with(density) { LocalConfiguration.current.screenHeightDp.dp.toPx() }
    // Runs from 0 to 1 when the menu first appears. A new target while the menu is open restarts
    // the effect, but since the value is already 1 there is nothing left to animate.
    val appear = remember { Animatable(0f) }
    LaunchedEffect(target) {
        appear.animateTo(1f, spring(dampingRatio = 0.72f, stiffness = 400f))
    }
    val anchor = target.bounds
    // The menu height is a fixed estimate used for placement, not a measured size.
    val menuHeight = with(density) { 160.dp.toPx() }
    val gap = with(density) { 10.dp.toPx() }
    // Example at density 3 with an 800dp screen (2400px) and anchor bottom 1800px: 1800 + 30 + 480
    // = 2310 is not below 2400 − 120 = 2280, so the menu opens above the row at anchor.top − 30 −
    // 480.
    val below = anchor.bottom + gap + menuHeight < screenHeight - with(density) { 40.dp.toPx() }
    val menuY = if (below) anchor.bottom + gap else anchor.top - gap - menuHeight

    // The scrim fades in with the animation, and a tap anywhere on it that the menu does not
    // consume dismisses it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .graphicsLayer { alpha = appear.value }
            .background(colors.scrim.copy(alpha = 0.35f))
            .pointerInput(Unit) { detectTapGestures(onTap = { onDismiss() }) },
    ) {
        // 被长按的行在原位置浮起预览
        Box(
            modifier = Modifier
                .offset { IntOffset(anchor.left.roundToInt(), anchor.top.roundToInt()) }
                .width(with(density) { anchor.width.toDp() })
                .height(with(density) { anchor.height.toDp() })
                .graphicsLayer {
                    // The floating copy of the row grows from 100% to 102% as the menu appears,
                    // positioned from pixel bounds converted back to dp.
                    val s = 1f + 0.02f * appear.value
                    scaleX = s
                    scaleY = s
                }
                .shadow(18.dp, RoundedCornerShape(12.dp))
                .clip(RoundedCornerShape(12.dp))
                .background(colors.popup)
                .padding(horizontal = 8.dp),
            contentAlignment = Alignment.CenterStart,
        ) {
            // Passing a transparent background overrides the selected highlight, so the popup
            // colour of the surrounding box shows through.
            ConversationRowContent(target.conversation, false, Color.Transparent)
        }

        // The menu aligns with the row's left edge at the computed vertical position, at a fixed
        // width of 230dp.
        Column(
            modifier = Modifier
                .offset { IntOffset(anchor.left.roundToInt(), menuY.roundToInt()) }
                .width(230.dp)
                .graphicsLayer {
                    // This alpha stacks on the scrim layer's alpha, so the menu's effective
                    // opacity is appear squared, for example 0.25 at the halfway point.
                    alpha = appear.value
                    val s = 0.9f + 0.1f * appear.value
                    scaleX = s
                    scaleY = s
                    // The menu scales from its top-left corner when it sits below the row and from
                    // its bottom-left corner when it sits above, so it grows out from the row.
                    transformOrigin = TransformOrigin(0f, if (below) 0f else 1f)
                }
                .shadow(24.dp, RoundedCornerShape(16.dp))
                .clip(RoundedCornerShape(16.dp))
                .background(colors.popup)
                // 菜单内的点击不传到遮罩，避免误关闭
                .pointerInput(Unit) { detectTapGestures(onTap = {}) },
        ) {
            // Pinning and unpinning both report "pin"; the caller decides the direction from the
            // conversation's pinned flag.
            MenuItem(
                if (target.conversation.pinned) "取消置顶" else "置顶",
                Icons.Outlined.PushPin,
                onClick = { onAction("pin") },
            )
            MenuDivider()
            MenuItem("重命名", Icons.Outlined.DriveFileRenameOutline, onClick = { onAction("rename") })
            MenuDivider()
            // Delete is the only item given the danger tint instead of the default text colour.
            MenuItem("删除", Icons.Outlined.Delete, colors.danger, onClick = { onAction("delete") })
        }
    }
}

/**
 * Bounds stay Rect.Zero until the first layout and are refreshed on every placement. A long press
 * therefore sends the most recent position of this row.
 */
@Composable
fun ConversationRow(conv: ConversationEntity, selected: Boolean, onClick: () -> Unit, onLongPress: (MenuTarget) -> Unit) {
    // 记录行在窗口中的位置，长按时交给菜单定位
    var bounds by remember { mutableStateOf(Rect.Zero) }
    Box(
        modifier = Modifier
            .padding(horizontal = 8.dp)
            .onGloballyPositioned { bounds = it.boundsInWindow() }
            .pressable(scale = 0.98f, onLongClick = { onLongPress(MenuTarget(conv, bounds)) }, onClick = onClick),
    ) {
        ConversationRowContent(conv, selected)
    }
}

/**
 * The JVM name is pinned to the Kotlin name of the function.
 */
@JvmName("ConversationRowContent")
@Composable
fun ConversationRowContent(conv: ConversationEntity, selected: Boolean, background: Color? = null) {
    val colors = HoneyTheme.currentColors()
    // An explicit background wins; otherwise the selected row gets the fill colour and every other
    // row stays transparent.
    Row(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
            .background(background ?: if (selected) colors.fill else Color.Transparent)
            .padding(horizontal = 12.dp, vertical = 11.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            conv.title, modifier = Modifier.weight(1f), color = colors.textPrimary,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
            maxLines = 1, overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.bodyMedium,
        )
        // The pin marker is drawn only for pinned conversations and takes no width otherwise.
        if (conv.pinned) Icon(Icons.Rounded.PushPin, contentDescription = null, tint = colors.textTertiary, modifier = Modifier.size(14.dp))
    }
}

@Composable
fun NavItem(icon: ImageVector, label: String, onClick: () -> Unit) {
    val colors = HoneyTheme.currentColors()
    // The clip sits before pressable, so the press feedback stays inside the rounded 12dp shape.
    Row(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).pressable(scale = 0.98f, onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 11.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(20.dp), tint = colors.textPrimary)
        Text(label, modifier = Modifier.padding(start = 12.dp), color = colors.textPrimary, style = MaterialTheme.typography.bodyLarge)
    }
}

@Composable
fun MenuDivider() {
    // A 0.5dp hairline separating the items of the context menu.
    Box(Modifier.fillMaxWidth().height(0.5.dp).background(HoneyTheme.currentColors().divider))
}

@JvmName("MenuItem")
@Composable
fun MenuItem(label: String, icon: ImageVector, tint: Color = HoneyTheme.currentColors().textPrimary, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().pressable(scale = 0.98f, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, modifier = Modifier.weight(1f), color = tint, style = MaterialTheme.typography.bodyLarge)
        Icon(icon, contentDescription = null, modifier = Modifier.size(20.dp), tint = tint)
    }
}
