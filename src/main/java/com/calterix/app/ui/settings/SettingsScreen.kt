package com.calterix.app.ui.settings

import android.content.Intent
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
import androidx.compose.material.icons.automirrored.rounded.Article
import androidx.compose.material.icons.automirrored.rounded.Logout
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.BarChart
import androidx.compose.material.icons.rounded.Build
import androidx.compose.material.icons.rounded.ConfirmationNumber
import androidx.compose.material.icons.rounded.CreditCard
import androidx.compose.material.icons.rounded.Description
import androidx.compose.material.icons.rounded.Key
import androidx.compose.material.icons.rounded.Language
import androidx.compose.material.icons.rounded.Link
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.Sync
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
import androidx.core.net.toUri

import com.calterix.app.ui.collectState
import com.calterix.app.BuildConfig
import com.calterix.app.HoneyApp
import com.calterix.app.R
import com.calterix.app.ui.components.GroupedListItem
import com.calterix.app.ui.components.GroupedListSection
import com.calterix.app.ui.components.TitleBar
import com.calterix.app.ui.components.pressable
import com.calterix.app.ui.theme.Honey
import com.calterix.app.ui.theme.HoneyTheme

import kotlinx.coroutines.launch

const val PRICING_URL = "https://studio.example/pricing"

@Composable
fun SettingsScreen(
    onBack: () -> Unit,
    onOpenUsage: () -> Unit,
    onOpenAutomation: () -> Unit
) {
    val container = HoneyApp.container
    val colors = HoneyTheme.colors
    val context = LocalContext.current
    // Coroutines launched from dialog callbacks use this screen-level scope, so they keep running
    // after their dialog closes and are cancelled only when the screen leaves composition.
    val scope = rememberCoroutineScope()

    val accounts by container.settings.accounts.collectState()
    val activeIdState = container.settings.activeAccountId.collectState()
    val activeId by activeIdState
    val themeState = container.settings.themeMode.collectState()
    val meInfo by container.accounts.profile.collectState()
    val credits by container.accounts.usage.collectState()
    val baseUrlOverride by container.settings.baseUrlOverride.collectState()
    // No active account when activeId is null or matches no saved account; every "activeAccount !=
    // null" check below then shows the free-quota layout.
    val activeAccount = accounts.firstOrNull { it.id == activeId }

    // Holds the key of the one dialog or sheet shown below; null shows none. Only one can be open
    // at a time.
    val dialogState = remember { mutableStateOf<String?>(null) }
    var activeDialog by dialogState
    // Remembered without a key, so availability is read once per entry into this screen and not
    // re-checked while it stays open.
    val showAutomation = remember { container.publisher.canPublish }
    val clipboard = LocalClipboardManager.current

    // Keyed on activeId, so entitlements refresh on first entry and again after each account
    // switch, not on every recomposition.
    LaunchedEffect(activeId) { refreshAccountAndUsage(container) }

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
                    .pressable(pressedScale = 0.98f) { activeDialog = "accounts" }
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Avatar
                Box(
                    Modifier.size(54.dp).clip(CircleShape).background(Honey.gradient),
                    contentAlignment = Alignment.Center
                ) {
                    // ?: only falls through on null, so an empty display name gives an empty
                    // initial instead of "H". For example, a nickname of "alice" shows "A".
                    Text(
                        (activeAccount?.displayName() ?: meInfo?.nickname ?: "H").take(1).uppercase(),
                        color = Honey.OnPrimary,
                        style = MaterialTheme.typography.titleLarge
                    )
                }

                // weight(1f) makes the text column take the width left between the avatar and the
                // optional activate button.
                Column(Modifier.padding(start = 14.dp).weight(1f)) {
                    Text(
                        (activeAccount?.displayName() ?: meInfo?.nickname ?: "免费用户"),
                        color = colors.textPrimary,
                        style = MaterialTheme.typography.titleMedium
                    )
                    // With an account, the server's tier name comes first, then the tier saved
                    // with the account, then a generic label. Without an account, this always
                    // shows the free-quota label.
                    Text(
                        activeAccount?.let { meInfo?.tierDisplayName ?: it.tierName ?: "已激活" }
                            ?: "免费版 · 受免费额度限制",
                        modifier = Modifier.padding(top = 2.dp),
                        color = if (activeAccount != null) colors.accent else colors.textSecondary,
                        style = MaterialTheme.typography.bodySmall
                    )
                    // Copied to a local val because meInfo is a delegated property, and Kotlin
                    // cannot smart-cast it to non-null.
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
                // Usage and top-up only apply to an activated account, so they are hidden in free
                // mode.
                if (activeAccount != null) {
                    GroupedListItem(icon = Icons.Rounded.BarChart, title = "使用情况", subtitle = "额度、次数与账单", expanded = true, onClick = onOpenUsage)
                    GroupedListItem(icon = Icons.Rounded.CreditCard, title = "充值与兑换", subtitle = "在线充值、兑换码", expanded = true, onClick = { activeDialog = "credits" })
                }
                GroupedListItem(icon = Icons.Rounded.Link, title = "配对码登录", subtitle = "电脑端扫码登录", expanded = true, onClick = { activeDialog = "pair" })
                GroupedListItem(icon = Icons.Rounded.Key, title = "手动输入 AccessToken", subtitle = "高级用户", expanded = true, onClick = { activeDialog = "token" })
                GroupedListItem(
                    icon = Icons.Rounded.Person,
                    title = "昵称",
                    subtitle = meInfo?.nickname ?: "真实昵称",
                    expanded = true,
                    onClick = { activeDialog = "nickname" }
                )
                if (activeAccount != null) {
                    GroupedListItem(
                        icon = Icons.AutoMirrored.Rounded.Logout,
                        title = "切换到免费额度",
                        subtitle = "令牌仍保存在本机，可随时切换回来",
                        expanded = true,
                        onClick = { activeDialog = "logout" }
                    )
                }
                GroupedListItem(
                    icon = Icons.Rounded.Sync,
                    title = "切换账号",
                    subtitle = "管理已保存的登录态",
                    expanded = true,
                    onClick = { activeDialog = "accounts" }
                )
                if (activeAccount != null) {
                    GroupedListItem(icon = Icons.Rounded.ConfirmationNumber, title = "兑换码", subtitle = "输入兑换码", expanded = true, onClick = { activeDialog = "redeem" })
                }
            }

            // 通用
            GroupedListSection(header = "通用") {
                // 外观、清空对话记录、清除缓存
                AppearanceAndDataSection(scope, context, themeState, dialogState)(this)
                // 服务地址
                GroupedListItem(icon = Icons.Rounded.Language, title = "服务地址", expanded = true, onClick = { activeDialog = "baseUrl" })
            }

            if (showAutomation) {
                GroupedListSection(header = "今日头条") {
                    GroupedListItem(icon = Icons.Rounded.Build, title = "今日头条", expanded = true, onClick = onOpenAutomation)
                }
            }

            // 关于
            GroupedListSection(header = "关于") {
                GroupedListItem(icon = Icons.Rounded.AutoAwesome, title = "赏味期限", subtitle = "12 个月（版本永久可用）", expanded = false)
                GroupedListItem(icon = Icons.Rounded.Description, title = "隐私政策", expanded = true, onClick = {
                    val url = container.settings.getBaseUrl().trimEnd('/') + "/api/terms/privacy"
                    context.startActivity(Intent(Intent.ACTION_VIEW, url.toUri()))
                })
                GroupedListItem(icon = Icons.AutoMirrored.Rounded.Article, title = "用户协议", expanded = true, onClick = {
                    val url = container.settings.getBaseUrl().trimEnd('/') + "/api/terms/user"
                    context.startActivity(Intent(Intent.ACTION_VIEW, url.toUri()))
                })
                // 版本、检查更新、AI 提醒
                remember(container, scope) { SettingsAboutSectionContent(container, scope, dialogState) }.Content()
            }

            // Footer
            Column(
                Modifier.fillMaxWidth().padding(vertical = 24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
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
            onDismiss = { activeDialog = null }
        )
        "theme" -> com.calterix.app.ui.components.HoneySheet(
            onDismiss = { activeDialog = null },
            title = "外观"
        ) {
            Column(
                Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // A tap saves the theme and closes the sheet.
                ThemeSheetContent(container, themeState, dialogState)
            }
        }
        "pair" -> PairCodeDialog(onDismiss = { activeDialog = null })
        "token" -> TokenDialog(onDismiss = { activeDialog = null })
        "credits" -> CreditsSheet(onDismiss = { activeDialog = null })
        "logout" -> com.calterix.app.ui.components.showConfirmDialog(
            title = "切换到免费额度",
            message = "令牌仍保存在本机，可随时切换回来",
            confirmText = "切换",
            destructive = false,
            onConfirm = SettingsAction2(container, SettingsStateAction(dialogState, 0), activeIdState, 1),
            onDismiss = { activeDialog = null }
        )
        "redeem" -> com.calterix.app.ui.components.showInputDialog(
            title = "兑换码", initial = "",
            onConfirm = { v ->
                scope.launch {
                    // The task toasts the server's message or the error. Surrounding whitespace is
                    // removed before sending.
                    RedeemCodeTask(container, v.trim()).run()
                }
            },
            onDismiss = { activeDialog = null }
        )
        "baseUrl" -> com.calterix.app.ui.components.showInputDialog(
            title = "服务地址",
            initial = baseUrlOverride ?: BuildConfig.API_BASE_URL,
            onConfirm = { url ->
                val v = url.trim()
                // Blank input or the default address removes the override rather than storing it.
                // With no override, the field starts with the default address. The callback then
                // refreshes models, token and account against the new address.
                SettingsActionCallback(container, scope)(v)
            },
            onDismiss = { activeDialog = null }
        )
        "nickname" -> com.calterix.app.ui.components.showInputDialog(
            title = "修改昵称",
            initial = meInfo?.nickname.orEmpty(),
            onConfirm = { v ->
                scope.launch { UpdateNicknameTask(container, v.trim()).run() }
            },
            onDismiss = { activeDialog = null }
        )
        "clearChats" -> com.calterix.app.ui.components.showConfirmDialog(
            title = "清空对话记录",
            message = "所有对话将被删除且无法恢复",
            confirmText = "清空",
            destructive = true,
            onConfirm = SettingsAction(scope, 0, container),
            onDismiss = { activeDialog = null }
        )
    }
}
