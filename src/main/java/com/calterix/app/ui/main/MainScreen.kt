/*
 * Builds the app's main screen: a side drawer with the conversation list, a top bar with a mode
 * picker, and a content area that shows the chat, image, video or inspiration screen for the
 * current mode. MainScreen holds all UI state (mode, open menus, dialog targets) and routes
 * sidebar, top-bar, quick-action and inspiration events through switchMode, which sets the pending
 * prompt before changing mode. A long press in the sidebar sets menuTarget, which blurs the
 * content and opens a context menu; its actions in turn set renameTarget or deleteTarget, which
 * show dialogs. The helpers below draw the top bar, the drawer icon, the mode dropdown and the
 * sidebar's user summary.
 */
@file:JvmName("MainScreenKt")
@file:JvmMultifileClass

package com.calterix.app.ui.main

import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Apps
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.dispatch.ActionHandler
import com.calterix.app.HoneyApp
import com.calterix.app.R
import com.calterix.app.data.CallbackLambda
import com.calterix.app.ui.collectState
import com.calterix.app.ui.chat.ChatScreen
import com.calterix.app.ui.chat.ChatViewModel
import com.calterix.app.ui.chat.QuickAction
import com.calterix.app.ui.components.iconButton
import com.calterix.app.ui.components.pressable
import com.calterix.app.ui.components.showConfirmDialog
import com.calterix.app.ui.components.showInputDialog
import com.calterix.app.ui.create.ImageForm
import com.calterix.app.ui.create.ImageScreen
import com.calterix.app.ui.create.ImageViewModel
import com.calterix.app.ui.create.VideoForm
import com.calterix.app.ui.create.VideoScreen
import com.calterix.app.ui.create.VideoViewModel
import com.calterix.app.ui.inspiration.InspirationScreen
import com.calterix.app.ui.inspiration.InspirationViewModel
import com.calterix.app.ui.settings.AccountSwitcherSheet
import com.calterix.app.ui.theme.HoneyTheme
import com.calterix.app.ui.tools.ToolsSheet

/**
 * 主界面 - 侧拉抽屉 + Chat/Image/Video
 */
@Composable
fun MainScreen(
    chatVm: ChatViewModel,
    imageVm: ImageViewModel,
    videoVm: VideoViewModel,
    onOpenSettings: () -> Unit,
    onOpenLinkParse: () -> Unit,
    onOpenWriter: (String?) -> Unit,
    onOpenViewer: (String, Int) -> Unit,
    onOpenMyShares: () -> Unit
) {
    val colors = HoneyTheme.colors
    // Saved across configuration changes, so rotation keeps the current mode; every other flag
    // here is lost and resets to closed.
    var mode by rememberSaveable { mutableStateOf(MainMode.Chat) }
    val inspirationVm: InspirationViewModel = viewModel()
    // Read only by the Image and Video screens; every switchMode call overwrites it, so switching
    // with a null prompt clears any earlier one.
    var pendingPrompt by remember { mutableStateOf<String?>(null) }
    var modeMenu by remember { mutableStateOf(false) }
    var showTools by remember { mutableStateOf(false) }
    var showAccounts by remember { mutableStateOf(false) }
    // The three targets form a chain: menuTarget opens the context menu, which hands the same
    // conversation to renameTarget or deleteTarget once an action is picked.
    var menuTarget by remember { mutableStateOf<MenuTarget?>(null) }
    var renameTarget by remember { mutableStateOf<MenuTarget?>(null) }
    var deleteTarget by remember { mutableStateOf<MenuTarget?>(null) }
    val scope = rememberCoroutineScope()
    // Remembered once, with the composition's coroutine scope, so the drawer state survives
    // recomposition.
    val drawer = remember { DrawerController(scope) }

    val conversations by chatVm.conversations.collectState()
    val currentId by chatVm.currentId.collectState()
    val imageSession by imageVm.session.collectState()
    val videoSession by videoVm.session.collectState()
    val user = rememberSidebarUser()
    val focusChat by chatVm.focusChat.collectState()

    // Switches the mode and hands a prompt to the target screen
    fun switchMode(target: MainMode, prompt: String?) {
        // Set before mode, so the screen that appears for the new mode already sees the prompt.
        pendingPrompt = prompt
        mode = target
    }

    // Keyed on the flag's value. When the view model asks for chat, the screen forces Chat mode
    // and clears the flag so the request is handled once; the rerun when it turns false does
    // nothing.
    LaunchedEffect(focusChat) {
        if (focusChat) {
            mode = MainMode.Chat
            chatVm.clearFocusChat()
        }
    }

    // Quick actions offered by the chat screen
    val quickAction: (QuickAction, String?) -> Unit = { action, prompt ->
        when (action) {
            // Optimize and LinkParse leave this screen through callbacks. Video carries the prompt
            // into Video mode, and any other action falls through to Image mode with the prompt.
            QuickAction.Optimize -> onOpenWriter("optimize")
            QuickAction.LinkParse -> onOpenLinkParse()
            QuickAction.Video -> switchMode(MainMode.Video, prompt)
            else -> switchMode(MainMode.Image, prompt)
        }
    }

    // Back: close sub-menus first
    BackHandler(menuTarget != null) { menuTarget = null }
    // The enabled handler composed last wins. The mode-menu handler is registered last, so it
    // closes the dropdown before anything else. The context-menu handler is registered first, so
    // this drawer handler is disabled while a context menu is open and cannot take the back press
    // from it.
    BackHandler(drawer.isOpen && menuTarget == null) { drawer.close() }
    // Back from any non-chat mode returns to Chat, but only when no drawer or dropdown is open to
    // take the press first.
    BackHandler(!drawer.isOpen && mode != MainMode.Chat && !modeMenu) { mode = MainMode.Chat }
    BackHandler(modeMenu) { modeMenu = false }

    // Opening the drawer hides the mode dropdown so the two overlays are never shown together.
    LaunchedEffect(drawer.isOpen) { if (drawer.isOpen) modeMenu = false }

    // Animates from 0 dp to 14 dp in 220 ms while the context menu is open, and back to 0 when it
    // closes.
    val blur by animateDpAsState(if (menuTarget != null) 14.dp else 0.dp, tween(220))

    Box(Modifier.fillMaxSize().background(colors.background)) {
        // Blur needs RenderEffect, available from Android 12
        val blurModifier = if (Build.VERSION.SDK_INT >= 31 && blur > 0.dp) Modifier.blur(blur) else Modifier
        // Only the drawer and content are blurred; the context menu is drawn later in the outer
        // Box, so it stays sharp on top.
        Box(Modifier.fillMaxSize().then(blurModifier)) {
            SideDrawerLayout(drawer, {
                Sidebar(
                    conversations,
                    when (mode) {
                        // The highlighted sidebar entry follows the mode: the current chat id, or
                        // the open image or video session. Any other mode, such as Inspiration,
                        // highlights nothing.
                        MainMode.Chat -> currentId
                        MainMode.Image -> imageSession
                        MainMode.Video -> videoSession
                        else -> null
                    },
                    user,
                    {
                        // Switches to Chat first and then starts a new conversation, so the chat
                        // screen is the one that shows it.
                        switchMode(MainMode.Chat, null)
                        chatVm.newConversation()
                        drawer.close()
                    },
                    {
                        switchMode(MainMode.Image, null)
                        drawer.close()
                    },
                    {
                        switchMode(MainMode.Video, null)
                        drawer.close()
                    },
                    {
                        // Closes the drawer before showing the tools sheet so the sheet is not
                        // covered by the drawer.
                        drawer.close()
                        showTools = true
                    },
                    { conv ->
                        when (conv.kind) {
                            "chat" -> {
                                // The conversation's kind decides which view model selects it and
                                // which mode opens. Any kind other than "chat" or "image" is
                                // treated as video.
                                chatVm.selectConversation(conv.id)
                                switchMode(MainMode.Chat, null)
                            }
                            "image" -> {
                                imageVm.selectSession(conv.id)
                                switchMode(MainMode.Image, null)
                            }
                            else -> {
                                videoVm.selectSession(conv.id)
                                switchMode(MainMode.Video, null)
                            }
                        }
                        // The drawer is closed after any conversation is picked, whatever its
                        // kind.
                        drawer.close()
                    },
                    { menuTarget = it },
                    { showAccounts = true },
                    onOpenSettings
                )
            }) {
                Column(
                    Modifier.fillMaxSize().background(colors.background)
                        .statusBarsPadding().navigationBarsPadding().imePadding()
                ) {
                    // Stays null when there is nothing to reset, for example Chat with no current
                    // conversation. The top bar then hides its add button.
                    val onNewChat: (() -> Unit)? = when {
                        mode == MainMode.Chat && currentId != null -> { { chatVm.newConversation() } }
                        mode == MainMode.Image && imageSession != null -> { { imageVm.clearSession() } }
                        mode == MainMode.Video && videoSession != null -> { { videoVm.startNewSession() } }
                        else -> null
                    }
                    MainTopBar(
                        mode,
                        modeMenu,
                        { drawer.open() },
                        { modeMenu = !modeMenu },
                        onNewChat,
                        { showTools = true }
                    )
                    // Takes the remaining height below the top bar and cross-fades between screens
                    // whenever the mode changes.
                    AnimatedContent(
                        mode,
                        Modifier.weight(1f),
                        transitionSpec = { fadeIn() togetherWith fadeOut() },
                        label = "mode"
                    ) { m ->
                        when (m) {
                            MainMode.Chat -> ChatScreen(chatVm, quickAction, onOpenViewer, Modifier)
                            MainMode.Image -> ImageScreen(imageVm, onOpenViewer, pendingPrompt, Modifier)
                            MainMode.Video -> VideoScreen(videoVm, onOpenViewer, pendingPrompt, Modifier)
                            // An inspiration item prefills the matching form from its params and
                            // then switches mode with the item's prompt. For video, a numeric
                            // "duration" is used as an Int, and a text one is parsed as a Double
                            // and truncated, so "5.0" gives 5. An unparsable value gives null.
                            MainMode.Inspiration -> InspirationScreen(inspirationVm, { item ->
                                if (item.isVideo) {
                                    videoVm.updateForm(CallbackLambda(item.params, 2, (item.params["duration"] as? Number)?.toInt() ?: item.params["duration"]?.toString()?.toDoubleOrNull()?.toInt()) as (VideoForm) -> VideoForm)
                                    switchMode(MainMode.Video, item.prompt)
                                } else {
                                    imageVm.updateForm(ActionHandler(8, item.params) as (ImageForm) -> ImageForm)
                                    switchMode(MainMode.Image, item.prompt)
                                }
                            }, onOpenMyShares, Modifier)
                        }
                    }
                }

                // ModeMenu overlay
                ModeMenu(modeMenu, mode, { switchMode(it, null); modeMenu = false }, { modeMenu = false })
            }
        }

        // Conversation context menu
        menuTarget?.let { target ->
            ConversationContextMenu(target, { action ->
                menuTarget = null
                // menuTarget is cleared before the action runs, so the menu closes and the blur
                // animates out. Any action other than "rename" or "delete" toggles the pin.
                when (action) {
                    "rename" -> renameTarget = target
                    "delete" -> deleteTarget = target
                    else -> chatVm.togglePin(target.conversation)
                }
            }, { menuTarget = null })
        }
    }

    // Rename
    renameTarget?.let { target ->
        showInputDialog(
            "重命名",
            target.conversation.title,
            onConfirm = { chatVm.rename(target.conversation.id, it) },
            onDismiss = { renameTarget = null }
        )
    }

    // Delete
    deleteTarget?.let { target ->
        val conv = target.conversation
        // The wording depends on the kind. Non-chat sessions also warn that their generation
        // records are deleted, while items saved to the gallery are not affected.
        val isChat = conv.kind == "chat"
        showConfirmDialog(
            if (isChat) "删除对话" else "删除会话",
            if (isChat) "「${conv.title}」删除后无法恢复" else "「${conv.title}」及其中的生成记录删除后无法恢复（已保存到相册的不受影响）",
            "删除",
            true,
            {
                // Deletion goes to the same view model that owns the kind, matching the selection
                // branches in the sidebar: any kind that is not "chat" or "image" goes to video.
                when (conv.kind) {
                    "chat" -> chatVm.delete(conv.id)
                    "image" -> imageVm.deleteSession(conv.id)
                    else -> videoVm.deleteSession(conv.id)
                }
            },
            { deleteTarget = null }
        )
    }

    // Both sheets are drawn outside the main Box, above the content and any blur.
    if (showAccounts) { AccountSwitcherSheet({ showAccounts = false }, onOpenSettings) }
    // The tools sheet's image and video entries switch mode without a prompt, which clears any
    // pending one.
    if (showTools) {
        ToolsSheet(
            { showTools = false },
            { switchMode(MainMode.Image, null) },
            { switchMode(MainMode.Video, null) },
            onOpenLinkParse,
            onOpenWriter
        )
    }
}

/**
 * Builds the name, tier label and activation flag shown in the sidebar from the active account,
 * its profile and usage.
 */
@Composable
private fun rememberSidebarUser(): SidebarUser {
    val container = HoneyApp.container
    val currentAccountId by container.settings.activeAccountId.collectState()
    val accounts by container.settings.accounts.collectState()
    val me by container.accounts.profile.collectState()
    val usage by container.accounts.usage.collectState()

    // Refreshes whenever the active account changes. A failed profile refresh is caught so the
    // usage refresh still runs.
    LaunchedEffect(currentAccountId) {
        runCatching { container.accounts.refreshProfile() }
        container.accounts.refreshUsage()
    }

    val account = accounts.firstOrNull { it.id == currentAccountId }
    return if (account != null) {
        // The tier label falls back from the profile's tier name, to the account's stored
        // tierName, to a fixed "activated" label.
        SidebarUser(account.displayName(), me?.tierDisplayName ?: account.tierName ?: "已激活", true)
    } else {
        // With no matching account, a usage tierCode of "free" or null shows the fixed free label,
        // while any other code is shown as it is, e.g. "pro".
        SidebarUser("未激活用户", usage?.tierCode?.takeIf { it != "free" } ?: "免费版", false)
    }
}

@Composable
fun MainTopBar(
    mode: MainMode,
    modeMenuOpen: Boolean,
    onOpenDrawer: () -> Unit,
    onToggleModeMenu: () -> Unit,
    onNewChat: (() -> Unit)?,
    onOpenTools: () -> Unit
) {
    val colors = HoneyTheme.colors
    // Springs the dropdown arrow to 180° while the mode menu is open, so it points up, and back to
    // 0° when it closes.
    val arrowRotation by animateFloatAsState(if (modeMenuOpen) 180f else 0f, spring(), label = "arrow")
    Box(Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 6.dp)) {
        // A 44 dp circular hit target for the drawer icon, marked as a button for accessibility
        // because pressable is a custom modifier.
        Box(
            Modifier.align(Alignment.CenterStart)
                .size(44.dp)
                .clip(CircleShape)
                .semantics { role = Role.Button }
                .pressable(scale = 0.9f, onClick = onOpenDrawer),
            contentAlignment = Alignment.Center
        ) {
            MenuIcon()
        }
        // The whole centred title block, including the disclaimer line under it, toggles the mode
        // menu.
        Column(
            Modifier.align(Alignment.Center)
                .clip(RoundedCornerShape(12.dp))
                .pressable(scale = 0.95f, onClick = onToggleModeMenu)
                .padding(horizontal = 12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                AnimatedContent(
                    mode,
                    transitionSpec = { fadeIn() togetherWith fadeOut() },
                    label = "title"
                ) { m ->
                    Text(m.label, color = colors.textPrimary, style = MaterialTheme.typography.titleMedium)
                }
                Icon(
                    Icons.Rounded.KeyboardArrowDown,
                    null,
                    Modifier.size(18.dp).rotate(arrowRotation),
                    tint = colors.textSecondary
                )
            }
            Text(
                stringResource(R.string.ai_disclaimer),
                color = colors.textTertiary,
                fontSize = 10.sp,
                lineHeight = 12.sp
            )
        }
        Row(Modifier.align(Alignment.CenterEnd), verticalAlignment = Alignment.CenterVertically) {
            // The add button fades and scales away whenever the caller passes a null onNewChat.
            // Its label is "new conversation" in Chat mode and "new" in any other mode.
            AnimatedVisibility(
                onNewChat != null,
                enter = fadeIn() + scaleIn(),
                exit = fadeOut() + scaleOut()
            ) {
                iconButton(
                    Icons.Rounded.Add,
                    if (mode == MainMode.Chat) "新对话" else "新建",
                    iconSize = 24.dp,
                    onClick = { onNewChat?.invoke() }
                )
            }
            iconButton(Icons.Rounded.Apps, "功能", onClick = onOpenTools)
        }
    }
}

// Three-line drawer icon
@Composable
fun MenuIcon() {
    val color = HoneyTheme.colors.textPrimary
    Canvas(Modifier.size(20.dp, 14.dp)) {
        val stroke = 2.dp.toPx()
        for (i in 0..2) {
            // Spaces three lines evenly, keeping half a stroke inside the top and bottom edges.
            // With a 14 dp height and a 2 dp stroke, y is 1, 7 and 13 dp.
            val y = stroke / 2 + i * (size.height - stroke) / 2
            drawLine(color, Offset(0f, y), Offset(size.width, y), stroke, StrokeCap.Round)
        }
    }
}

@Composable
fun ModeMenu(
    expanded: Boolean,
    current: MainMode,
    onSelect: (MainMode) -> Unit,
    onDismiss: () -> Unit
) {
    val colors = HoneyTheme.colors
    // The full-screen tap catcher exists only while the menu is open. It is composed before the
    // menu, so the menu rows sit above it and receive their own taps.
    if (expanded) {
        // Tapping outside the menu closes it
        Box(Modifier.fillMaxSize().pointerInput(Unit) { detectTapGestures(onTap = { onDismiss() }) })
    }
    // Placed just below the 56 dp top bar, after the status-bar inset, so the dropdown opens under
    // the title.
    Box(
        Modifier.fillMaxWidth().statusBarsPadding().padding(top = 56.dp),
        contentAlignment = Alignment.TopCenter
    ) {
        // Grows from the top centre with a bouncy spring from 70% scale. It shrinks to 80% while
        // fading out over 120 ms.
        AnimatedVisibility(
            expanded,
            enter = scaleIn(
                spring(dampingRatio = 0.7f, stiffness = 500f),
                initialScale = 0.7f,
                transformOrigin = TransformOrigin(0.5f, 0f)
            ) + fadeIn(),
            exit = scaleOut(targetScale = 0.8f, transformOrigin = TransformOrigin(0.5f, 0f)) +
                fadeOut(tween(120))
        ) {
            Column(
                Modifier.width(200.dp)
                    .shadow(24.dp, RoundedCornerShape(18.dp))
                    .clip(RoundedCornerShape(18.dp))
                    .background(colors.surface)
                    .padding(6.dp),
                verticalArrangement = Arrangement.spacedBy(2.dp)
            ) {
                // Lists every MainMode entry in declaration order. The current mode gets a tinted
                // background, an accent icon, semibold text and a trailing check mark.
                MainMode.entries.forEach { m ->
                    val selected = m == current
                    Row(
                        Modifier.fillMaxWidth()
                            .clip(RoundedCornerShape(12.dp))
                            .background(if (selected) colors.accentSoft else Color.Transparent)
                            .pressable(scale = 0.97f, onClick = { onSelect(m) })
                            .padding(horizontal = 12.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            m.icon,
                            null,
                            Modifier.size(20.dp),
                            tint = if (selected) colors.accent else colors.textSecondary
                        )
                        Text(
                            m.label,
                            Modifier.padding(start = 12.dp).weight(1f),
                            color = colors.textPrimary,
                            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                            style = MaterialTheme.typography.bodyLarge
                        )
                        if (selected) {
                            Icon(
                                Icons.Rounded.Check,
                                null,
                                Modifier.size(18.dp).graphicsLayer { alpha = 0.9f },
                                tint = colors.accent
                            )
                        }
                    }
                }
            }
        }
    }
}
