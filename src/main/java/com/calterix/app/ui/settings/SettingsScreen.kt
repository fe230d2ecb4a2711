/*
 * Renders the settings screen and routes every dialog and sheet through one nullable string key.
 * Account, theme, profile, usage and address values are read from the app container's flows as
 * Compose state, so each change recomposes the profile card and the grouped sections. Rows set the
 * key, and the `when` block at the end shows the matching dialog; dismissing it sets the key back
 * to null. The key and the theme and active-account states are passed as State objects to helper
 * classes, so those helpers read and write the same values as this screen. Switching the active
 * account re-runs the account and usage refresh.
 */
package com.calterix.app.ui.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Fingerprint
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.calterix.app.HoneyApp
import com.calterix.app.R
import com.calterix.app.ui.collectState
import com.calterix.app.ui.components.GroupedListItem
import com.calterix.app.ui.components.GroupedListSection
import com.calterix.app.ui.components.TitleBar
import com.calterix.app.ui.components.Toaster
import com.calterix.app.ui.components.pressable
import com.calterix.app.ui.theme.Honey
import com.calterix.app.ui.theme.HoneyTheme
import com.calterix.app.ui.theme.ThemeMode

import kotlinx.coroutines.launch

/**
 * Pricing page opened through openInChrome by the buy-plan row in the account section.
 */
const val PRICING_URL = "https://studio.example/pricing"

/**
 * onBack serves the title bar, onOpenUsage the usage row and onOpenAutomation the automation row;
 * all other actions stay inside this screen.
 */
@Composable
fun SettingsScreen(
    onBack: () -> Unit,
    onOpenUsage: () -> Unit,
    onOpenAutomation: () -> Unit
) {
    // Every value and action on this screen comes from this container's settings, accounts and
    // publisher.
    val container = HoneyApp.container
    val colors = HoneyTheme.currentColors()
    // The context is needed by openInChrome and clearCacheAndReport, which run outside
    // composition.
    val context = LocalContext.current
    // Coroutines launched from this scope are cancelled when the screen leaves composition, so a
    // cache clear, redeem or address change started here can be cut short by navigating away.
    val scope = rememberCoroutineScope()

    // activeIdState and themeState are kept as State objects, not only as delegated values,
    // because SettingsClickHandler and ThemeSheetContent receive them directly.
    val accounts by container.settings.accounts.collectState()
    val activeIdState = container.settings.activeAccountId.collectState()
    val activeId by activeIdState
    val themeState = container.settings.themeMode.collectState()
    val themePref by themeState
    val meInfo by container.accounts.profile.collectState()
    val usage by container.accounts.usage.collectState()
    val baseUrlOverride by container.settings.baseUrlOverride.collectState()
    // Null when no saved account has the active id; the whole screen then treats the user as the
    // free tier and hides the paid-only rows.
    val activeAccount = accounts.firstOrNull { it.id == activeId }

    // Holds the key of the open dialog, with null meaning none; a key the `when` block below does
    // not list shows nothing. It is a State object so SettingsAboutSectionContent and
    // ThemeSheetContent can set it.
    val dialogState = remember { mutableStateOf<String?>(null) }
    var activeDialog by dialogState
    // Read once, on first composition: a later change to isEnabled does not show or hide the
    // automation section until the screen is composed again.
    val showAutomation = remember { container.publisher.isEnabled }
    val clipboard = LocalClipboardManager.current

    // Runs on first composition and again whenever the active account id changes, cancelling a
    // refresh still in progress for the previous id.
    LaunchedEffect(activeId) { refreshAccountAndUsage(container) }

    // Only the inner column scrolls and takes weight(1f), so the title bar stays fixed at the top.
    Column(Modifier.fillMaxSize().background(colors.background)) {

        // Header
        TitleBar(title = "设置", onBack = onBack)

        // Grouped sections
        Column(
            Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .navigationBarsPadding()
        ) {
            // Profile card
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
                    .clip(RoundedCornerShape(20.dp))
                    .background(colors.card)
                    .pressable(scale = 0.98f) { activeDialog = "accounts" }
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Avatar
                Box(
                    Modifier.size(54.dp).clip(CircleShape).background(Honey.gradient),
                    contentAlignment = Alignment.Center
                ) {
                    // Avatar letter: the first character of the account's display name, else the
                    // profile nickname, else "H", uppercased; "alice" gives "A". A name that is
                    // empty but not null is kept, which leaves the avatar blank.
                    Text(
                        (activeAccount?.displayName() ?: meInfo?.nickname ?: "H").take(1).uppercase(),
                        color = Honey.OnPrimary,
                        style = MaterialTheme.typography.titleLarge
                    )
                }

                // weight(1f) gives the text column all remaining width, which pushes the activate
                // button to the right edge.
                Column(Modifier.padding(start = 14.dp).weight(1f)) {
                    // Same fallback order as the avatar, but the last resort is the free-user
                    // label.
                    Text(
                        (activeAccount?.displayName() ?: meInfo?.nickname ?: "免费用户"),
                        color = colors.textPrimary,
                        style = MaterialTheme.typography.titleMedium
                    )
                    // With an active account the tier comes from the server profile first, then
                    // the account's stored tierName, then the generic activated label; without one
                    // the free-tier text shows whatever the profile holds, and only an active
                    // account gets the accent colour.
                    Text(
                        activeAccount?.let { meInfo?.tierDisplayName ?: it.tierName ?: "已激活" }
                            ?: "免费版 · 受免费额度限制",
                        modifier = Modifier.padding(top = 2.dp),
                        color = if (activeAccount != null) colors.accent else colors.textSecondary,
                        style = MaterialTheme.typography.bodySmall
                    )
                    // The ID line appears only when the profile carries a public id.
                    val pid = meInfo?.publicId
                    if (pid != null) {
                        Text(
                            "ID $pid",
                            color = colors.textTertiary,
                            style = MaterialTheme.typography.labelSmall
                        )
                    }
                }

                // 激活按钮，仅未激活时显示
                if (activeAccount == null) {
                    // The button has its own pressable, separate from the card's, and opens the
                    // activation sheet rather than the account switcher.
                    Text(
                        "激活",
                        color = Honey.OnPrimary,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.labelLarge,
                        modifier = Modifier
                            .clip(CircleShape)
                            .background(Honey.gradient)
                            .pressable { activeDialog = "activate" }
                            .padding(horizontal = 16.dp, vertical = 8.dp)
                    )
                }

            }

            // 账号
            GroupedListSection(header = "账号") {
                // The ID row is shown only when the profile has a public id, and tapping it copies
                // that id through CopyToClipboardAction.
                meInfo?.publicId?.let { pid ->
                    GroupedListItem(title = "我的 ID", icon = Icons.Rounded.Fingerprint, value = pid, subtitle = "升级套餐时把 ID 发给客服，点击复制", expanded = false, onClick = CopyToClipboardAction(clipboard, pid, 0))
                }
                // Usage and credits rows need an active account; in free mode they are hidden.
                if (activeAccount != null) {
                    SettingsRow(icon = "chart.bar.fill", title = "使用情况", subtitle = "额度、次数与账单", showChevron = true, onClick = onOpenUsage)
                    SettingsRow(icon = "creditcard.fill", title = "充值与兑换", subtitle = "在线充值、兑换码", showChevron = true, onClick = { activeDialog = "credits" })
                }
                // Pairing-code and token login stay available in both free and activated mode.
                SettingsRow(icon = "link", title = "配对码登录", subtitle = "电脑端扫码登录", showChevron = true, onClick = { activeDialog = "pair" })
                SettingsRow(icon = "key.fill", title = "手动输入 AccessToken", subtitle = "高级用户", showChevron = true, onClick = { activeDialog = "token" })
                // Opens the pricing constant through openInChrome directly; no dialog key is set.
                SettingsRow(icon = "cart.fill", title = "购买套餐", showChevron = true, onClick = { com.calterix.app.util.openInChrome(context, PRICING_URL) })
                // Without a profile nickname the subtitle shows placeholder text rather than
                // staying empty.
                SettingsRow(
                    icon = "person.fill",
                    title = "昵称",
                    subtitle = meInfo?.nickname ?: "真实昵称",
                    showChevron = true,
                    onClick = { activeDialog = "nickname" }
                )
                // Shown only with an active account; the tap opens a confirmation dialog, which
                // then runs SettingsClickHandler with the active-account state.
                if (activeAccount != null) {
                    SettingsRow(
                        icon = "rectangle.portrait.and.arrow.right",
                        title = "切换到免费额度",
                        subtitle = "令牌仍保存在本机，可随时切换回来",
                        showChevron = true,
                        onClick = { activeDialog = "logout" }
                    )
                }
                // Opens the same account sheet as tapping the profile card.
                SettingsRow(
                    icon = "arrow.triangle.2.circlepath",
                    title = "切换账号",
                    subtitle = "管理已保存的登录态",
                    showChevron = true,
                    onClick = { activeDialog = "accounts" }
                )
                // Redeeming a code is offered only to an active account.
                if (activeAccount != null) {
                    SettingsRow(icon = "ticket.fill", title = "兑换码", subtitle = "输入兑换码", showChevron = true, onClick = { activeDialog = "redeem" })
                }
            }

            // 通用
            GroupedListSection(header = "通用") {
                SettingsRow(
                    icon = "paintbrush.fill",
                    title = "外观",
                    subtitle = when (themePref) {
                        // A `when` used as a value must cover every case, so adding a new
                        // ThemeMode needs a label here.
                        ThemeMode.System -> "跟随系统"
                        ThemeMode.Light -> "浅色"
                        ThemeMode.Dark -> "深色"
                    },
                    showChevron = true,
                    onClick = { activeDialog = "theme" }
                )
                // Goes through a destructive confirmation dialog because deleted chats cannot be
                // restored.
                SettingsRow(icon = "clock.arrow.circlepath", title = "清空对话记录", destructive = true, showChevron = true, onClick = { activeDialog = "clearChats" })
                // Unlike clearing chats, this runs at once with no confirmation, in a coroutine
                // from the screen's scope.
                SettingsRow(icon = "trash.fill", title = "清除缓存", showChevron = false, onClick = { scope.launch { clearCacheAndReport(context) } })
                // 服务地址
                SettingsRow(icon = "network", title = "服务地址", showChevron = true, onClick = { activeDialog = "baseUrl" })
            }

            // Depends on the value captured when showAutomation was first remembered, not on the
            // current publisher state.
            if (showAutomation) {
                GroupedListSection(header = "今日头条") {
                    SettingsRow(icon = "hammer.fill", title = "今日头条", subtitle = "无障碍服务、后台运行与设置教程", showChevron = true, onClick = onOpenAutomation)
                }
            }

            // 关于
            GroupedListSection(header = "关于") {
                // Informational row with no click handler.
                SettingsRow(icon = "sparkles", title = "赏味期限", subtitle = "12 个月（版本永久可用）", showChevron = false)
                SettingsRow(icon = "doc.text.fill", title = "隐私政策", showChevron = true, onClick = {
                    val url = container.settings.getBaseUrl().trimEnd('/') + "/api/terms/privacy"
                    com.calterix.app.util.openInChrome(context, url)
                })
                // Built the same way as the privacy link, with only the path changed.
                SettingsRow(icon = "doc.plaintext.fill", title = "用户协议", showChevron = true, onClick = {
                    val url = container.settings.getBaseUrl().trimEnd('/') + "/api/terms/user"
                    com.calterix.app.util.openInChrome(context, url)
                })
                // 版本、检查更新、AI 生成内容提醒
                remember(container, scope) { SettingsAboutSectionContent(container, scope, dialogState) }.Content()
            }

            // Footer
            Column(
                Modifier.fillMaxWidth().padding(vertical = 24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // contentDescription is null, so accessibility services treat the logo as
                // decoration.
                Image(
                    painter = painterResource(R.drawable.logo_tm),
                    contentDescription = null,
                    modifier = Modifier.size(40.dp)
                )
                Text(
                    "Honey Studio",
                    color = colors.textTertiary,
                    style = MaterialTheme.typography.labelMedium,
                    modifier = Modifier.padding(top = 6.dp)
                )
            }
        }
    }

    // Dialogs / sheets
    when (activeDialog) {
        "accounts" -> AccountSwitcherSheet(onDismiss = { activeDialog = null })
        "activate" -> ActivateSheet(
            onBack = { activeDialog = null }
        )
        "theme" -> com.calterix.app.ui.components.HoneySheet(
            onDismiss = { activeDialog = null },
            title = "外观"
        ) {
            // ThemeSheetContent gets the theme and dialog states themselves, so it can show the
            // current mode and close the sheet without callbacks from here.
            Column(
                Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // A tap saves the theme and clears activeDialog, which closes the sheet.
                ThemeSheetContent(container, themeState, dialogState)
            }
        }
        "pair" -> PairCodeDialog(onDismiss = { activeDialog = null })
        "token" -> TokenDialog(onDismiss = { activeDialog = null })
        "credits" -> CreditsSheet(onBack = { activeDialog = null })
        "logout" -> com.calterix.app.ui.components.DestructiveConfirmDialog(
            title = "切换到免费额度",
            message = "令牌仍保存在本机，可随时切换回来",
            destructiveLabel = "切换",
            onConfirm = SettingsClickHandler(container, {}, activeIdState, 1),
            onCancel = { activeDialog = null }
        )
        "redeem" -> com.calterix.app.ui.components.TextInputDialog(
            title = "兑换码", initialValue = "", placeholder = "输入兑换码", confirmLabel = "兑换",
            onConfirm = { v ->
                scope.launch {
                    // The task toasts the server's message or the error. Surrounding whitespace is
                    // removed before sending.
                    RedeemCodeTask(container, v.trim()).run()
                }
            },
            onCancel = { activeDialog = null }
        )
        "baseUrl" -> com.calterix.app.ui.components.TextInputDialog(
            title = "服务地址",
            initialValue = baseUrlOverride ?: com.calterix.app.BuildConfig.API_BASE_URL,
            placeholder = "http://192.168.1.x:8000/",
            onConfirm = { url ->
                val v = url.trim()
                scope.launch {
                    // The input is trimmed first, so an entry of only spaces also clears the
                    // override instead of saving blank text.
                    if (v.isEmpty()) {
                        container.settings.setBaseUrlOverride(null)
                    } else {
                        // The trimmed text is stored exactly as typed; nothing here checks that it
                        // is a well-formed URL.
                        container.settings.setBaseUrlOverride(v)
                    }
                    // The toast posts at once; the refresh then reads the new address.
                    Toaster.postMessage("已切换服务地址")
                    // Called only after the override has been written, because both steps run in
                    // order inside the same coroutine.
                    refreshModelsAndToken(container)
                }
            },
            onCancel = { activeDialog = null }
        )
        "nickname" -> com.calterix.app.ui.components.TextInputDialog(
            title = "修改昵称",
            initialValue = meInfo?.nickname.orEmpty(),
            onConfirm = { v ->
                scope.launch { UpdateNicknameTask(container, v.trim()).run() }
            },
            onCancel = { activeDialog = null }
        )
        "clearChats" -> com.calterix.app.ui.components.DestructiveConfirmDialog(
            title = "清空对话记录",
            message = "所有对话将被删除且无法恢复",
            destructiveLabel = "清空",
            destructive = true,
            onConfirm = { scope.launch { clearAllChats(container) } },
            onCancel = { activeDialog = null }
        )
    }
}
