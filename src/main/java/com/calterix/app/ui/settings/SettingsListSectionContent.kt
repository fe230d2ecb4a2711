package com.calterix.app.ui.settings

import android.content.Context
import android.content.Intent

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Logout
import androidx.compose.material.icons.rounded.AccountCircle
import androidx.compose.material.icons.rounded.Bolt
import androidx.compose.material.icons.rounded.Computer
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.Fingerprint
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.Key
import androidx.compose.material.icons.rounded.PieChart
import androidx.compose.material.icons.rounded.Redeem
import androidx.compose.material.icons.rounded.ShoppingCart
import androidx.compose.material.icons.rounded.SystemUpdate
import androidx.compose.material.icons.rounded.Toll
import androidx.compose.material.icons.rounded.VpnKey
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ClipboardManager
import androidx.core.net.toUri

import com.calterix.app.ui.collectState
import com.calterix.app.AppContainer
import com.calterix.app.BuildConfig
import com.calterix.app.data.SavedAccount
import com.calterix.app.network.MeProfile
import com.calterix.app.network.UsageResp
import com.calterix.app.ui.components.GroupedListItem
import com.calterix.app.ui.theme.HoneyColors

import kotlinx.coroutines.CoroutineScope

/**
 * The constructor holds the state holders and callbacks used by the settings section. `invoke`
 * emits every row of that section in a fixed order on each call.
 */
class SettingsListSectionContent(private val onOpenUsage: () -> Unit, private val active: SavedAccount?, private val context: Context, private val colors: HoneyColors, private val profile: State<*>, private val clipboard: ClipboardManager, private val dialog: MutableState<String?>, private val accounts: State<*>, private val usage: State<*>) {

    /**
     * The values read back from the composer are `Any?`, so each `as () -> Unit` cast is
     * unchecked. That cast only succeeds because of what was stored with `updateRememberedValue` for that
     * row.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(sectionScope: ColumnScope) {
        val composer = currentComposer
        run {
            // A null profile is allowed and hides the ID row. `publicId` is read only from this
            // snapshot, not from the later read in the account branch.
            val meProfile = profile.value as MeProfile?
            val publicId = meProfile?.publicId
            composer.startReplaceGroup(-871388817)
            // Stored values are compared against this sentinel by identity (`===`), never by
            // equality. It is read once and reused for every row below.
            val empty = Composer.Empty
            // The ID row exists only once the profile is loaded and carries a `publicId`.
            // Otherwise the whole branch is skipped.
            if (publicId != null) {
                val fingerprintIcon = Icons.Rounded.Fingerprint
                composer.startReplaceGroup(-666804935)
                // Kotlin's `or` on Booleans does not short-circuit, so both
                // `composer.changedInstance(clipboard)` and `composer.changed(publicId)` run on every
                // pass, even when the first already returns true. Swapping in `||` would skip the second call
                // whenever the clipboard check is true.
                val copyKeysChanged = composer.changedInstance(clipboard) or composer.changed(publicId)
                var copyAction = composer.rememberedValue()
                // The copy action is rebuilt when nothing is stored yet or when either key reports
                // a change. A new clipboard or a different public ID must not leave the row
                // copying the old value.
                if (copyKeysChanged || copyAction === empty) {
                    copyAction = CopyToClipboardAction(clipboard, publicId, 0)
                    composer.updateRememberedValue(copyAction)
                }
                composer.endReplaceGroup()
                GroupedListItem("我的 ID", icon = fingerprintIcon, value = publicId, subtitle = "升级套餐时把 ID 发给客服，点击复制", onClick = copyAction as () -> Unit)
            }
            // This runs whether or not the ID row was emitted, so the `startReplaceGroup(-871388817)`
            // at the top is always matched. Inside the branch, `startReplaceGroup(-666804935)` is matched
            // by the `endReplaceGroup()` right after the copy action.
            composer.endReplaceGroup()

            val vpnKeyIcon = Icons.Rounded.VpnKey
            composer.startReplaceGroup(-871377016)
            var tokenAction = composer.rememberedValue()
            // Unlike the copy row, this action has no keys: only the identity check against
            // `empty` decides. `dialog` is never compared, so whatever action is stored keeps
            // using the dialog it was built with.
            if (tokenAction === empty) {
                // Each row hands `SettingsStateAction` the same `dialog` and its own number, 4
                // through 11 in row order. No two rows in this method share a number.
                tokenAction = SettingsStateAction(dialog, 4)
                composer.updateRememberedValue(tokenAction)
            }
            composer.endReplaceGroup()
            GroupedListItem("访问令牌", icon = vpnKeyIcon, subtitle = "查看和复制，电脑版「令牌登录」使用", onClick = tokenAction as () -> Unit)

            val keyIcon = Icons.Rounded.Key
            composer.startReplaceGroup(-871373429)
            var addAccountAction = composer.rememberedValue()
            if (addAccountAction === empty) {
                addAccountAction = SettingsStateAction(dialog, 5)
                composer.updateRememberedValue(addAccountAction)
            }
            composer.endReplaceGroup()
            GroupedListItem("添加账号", icon = keyIcon, subtitle = "输入令牌激活，可保存多个账号随时切换", onClick = addAccountAction as () -> Unit)

            val accountCircleIcon = Icons.Rounded.AccountCircle
            // `accounts.value` must be a non-null List here, or the cast throws. For example,
            // three saved accounts give "3 个账号", and an empty list gives "0 个账号".
            val str = "${(accounts.value as List<*>).size} 个账号"
            composer.startReplaceGroup(-871369461)
            var switchAccountAction = composer.rememberedValue()
            if (switchAccountAction === empty) {
                switchAccountAction = SettingsStateAction(dialog, 6)
                composer.updateRememberedValue(switchAccountAction)
            }
            composer.endReplaceGroup()
            GroupedListItem("切换账号", icon = accountCircleIcon, value = str, onClick = switchAccountAction as () -> Unit)

            val pieChartIcon = Icons.Rounded.PieChart
            val usageResp = usage.value as UsageResp?
            val modelCount = usageResp?.models?.let { "${it.size} 个模型" }
            // `onOpenUsage` is passed straight through without a stored wrapper. It is already a
            // fixed constructor value, so no rebuild check is needed.
            GroupedListItem("用量与额度", icon = pieChartIcon, value = modelCount, onClick = onOpenUsage)

            val computerIcon = Icons.Rounded.Computer
            composer.startReplaceGroup(-871361209)
            var desktopLoginAction = composer.rememberedValue()
            if (desktopLoginAction === empty) {
                desktopLoginAction = SettingsStateAction(dialog, 7)
                composer.updateRememberedValue(desktopLoginAction)
            }
            composer.endReplaceGroup()
            GroupedListItem("在电脑上登录", icon = computerIcon, subtitle = "获取配对码，电脑版与手机共用账号和额度", onClick = desktopLoginAction as () -> Unit)

            val redeemIcon = Icons.Rounded.Redeem
            composer.startReplaceGroup(-871358455)
            var redeemAction = composer.rememberedValue()
            if (redeemAction === empty) {
                redeemAction = SettingsStateAction(dialog, 8)
                composer.updateRememberedValue(redeemAction)
            }
            composer.endReplaceGroup()
            GroupedListItem("兑换码", icon = redeemIcon, onClick = redeemAction as () -> Unit)

            val pointsIcon = Icons.Rounded.Toll
            composer.startReplaceGroup(-871354582)
            var pointsAction = composer.rememberedValue()
            if (pointsAction === empty) {
                pointsAction = SettingsStateAction(dialog, 9)
                composer.updateRememberedValue(pointsAction)
            }
            composer.endReplaceGroup()
            GroupedListItem("积分抵扣", icon = pointsIcon, subtitle = "额度不足或用套餐外模型时用积分，手机电脑同步", onClick = pointsAction as () -> Unit)

            val purchaseIcon = Icons.Rounded.ShoppingCart
            // This is computed from the constructor's `active` and passed in a boolean slot of the
            // purchase row. It is the only row here whose flag depends on account state.
            val hasActive = active != null
            composer.startReplaceGroup(-871350683)
            val contextChanged = composer.changedInstance(context)
            var purchaseAction = composer.rememberedValue()
            // `context` is the only key here. A different Context replaces the stored
            // purchase action, so a later tap never uses a Context the row no longer
            // holds.
            if (contextChanged || purchaseAction === empty) {
                purchaseAction = { context.startActivity(Intent(Intent.ACTION_VIEW, PRICING_URL.toUri())) }
                composer.updateRememberedValue(purchaseAction)
            }
            composer.endReplaceGroup()
            GroupedListItem("购买套餐", icon = purchaseIcon, selectable = hasActive, onClick = purchaseAction as () -> Unit)

            // The nickname and free-tier rows appear only while an account is active. With no
            // active account, the section ends at the purchase row.
            if (this.active != null) {
                val editIcon = Icons.Rounded.Edit
                // `profile` is read again here, so `nickname` may be null while the profile is
                // still loading, even though an account is active.
                val meProfile2 = profile.value as MeProfile?
                val nickname = meProfile2?.nickname
                composer.startReplaceGroup(-871342997)
                var nicknameAction = composer.rememberedValue()
                if (nicknameAction === empty) {
                    nicknameAction = SettingsStateAction(dialog, 10)
                    composer.updateRememberedValue(nicknameAction)
                }
                composer.endReplaceGroup()
                GroupedListItem("修改昵称", icon = editIcon, value = nickname, onClick = nicknameAction as () -> Unit)

                val freeTierIcon = Icons.AutoMirrored.Rounded.Logout
                // Only the free-tier row gets an explicit colour, taken from `colors.accent`. All
                // other rows pass `0L` in that position.
                val accentColor = colors.accent
                composer.startReplaceGroup(-871338711)
                var freeTierAction = composer.rememberedValue()
                if (freeTierAction === empty) {
                    freeTierAction = SettingsStateAction(dialog, 11)
                    composer.updateRememberedValue(freeTierAction)
                }
                composer.endReplaceGroup()
                GroupedListItem("切换到免费额度", icon = freeTierIcon, iconTint = accentColor, selectable = false, onClick = freeTierAction as () -> Unit)
            }
        }
    }
}

/** 关于列表主体：版本信息 + 检查更新 + AI 生成内容提醒。 */
internal class SettingsAboutSectionContent(
    private val container: AppContainer,
    private val scope: CoroutineScope,
    private val dialogDelegate: MutableState<*>,
) {
    @Composable
    fun Content() {
        // 当前版本
        GroupedListItem(
            title = "版本",
            icon = Icons.Rounded.Info,
            value = BuildConfig.VERSION_NAME,
            expanded = false,
        )
        val updateState = container.updates.latest.collectState()
        // Remembered so the flag survives recomposition; it starts false again whenever Content
        // re-enters composition.
        val checking = remember { mutableStateOf(false) }
        // While a check is running, the progress label wins over any known update; with neither,
        // the label is null.
        val updateLabel = when {
            checking.value -> "检查中…"
            updateState.value != null -> "新版本 v${updateState.value?.version}"
            else -> null
        }
        GroupedListItem(
            title = "检查更新",
            icon = Icons.Rounded.SystemUpdate,
            value = updateLabel,
            onClick = remember(scope, container) {
                SettingsAction2(container, scope, checking)
            },
        )
        GroupedListItem(
            title = "AI 生成内容仅供参考",
            icon = Icons.Rounded.Bolt,
            subtitle = "请注意核实重要信息",
            expanded = false,
            selectable = false,
        )
    }
}
