/*
 * Shows a bottom sheet for picking which saved account is active, with a free-quota row and action
 * rows below the list. The account list and active id come from settings through collectState.
 * Taps go through setActive, which calls switchAccount and then closes the sheet. A long press
 * puts the account in removeTarget, which brings up a confirm dialog that calls removeAccount. The
 * showAdd flag swaps the whole sheet for ActivateSheet. AccountRow and ActionRow share one padded,
 * rounded, pressable row layout.
 */
package com.calterix.app.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.calterix.app.ui.collectState
import com.calterix.app.AppContainer
import com.calterix.app.HoneyApp
import com.calterix.app.data.SavedAccount
import com.calterix.app.ui.components.HoneySheet
import com.calterix.app.ui.components.Toaster
import com.calterix.app.ui.components.pressable
import com.calterix.app.ui.components.showConfirmDialog
import com.calterix.app.ui.theme.Honey
import com.calterix.app.ui.theme.HoneyTheme

/**
 * 账号切换 — 已保存的账号点一下就激活（无确认）；长按账号才是移除（带确认）。
 */

@Composable
internal fun AccountSwitcherSheet(onDismiss: () -> Unit, onOpenSettings: (() -> Unit)? = null) {
    val c = HoneyApp.container
    val colors = HoneyTheme.colors
    // Both values are read through collectState with the by delegate, so each read during
    // composition uses the latest settings value.
    val accounts by c.settings.accounts.collectState()
    val activeId by c.settings.activeAccountId.collectState()
    // Both flags are remembered, so they survive recomposition but start over (false and null)
    // each time the sheet enters composition.
    var showAdd by remember { mutableStateOf(false) }
    var removeTarget by remember { mutableStateOf<SavedAccount?>(null) }

    // The early return means nothing below is emitted while adding, not even the remove dialog.
    // ActivateSheet's dismiss clears showAdd and also calls onDismiss, so leaving the add flow
    // closes the caller's sheet instead of going back to this list.
    if (showAdd) {
        // 添加账号：替换当前 sheet
        ActivateSheet({ showAdd = false; onDismiss() })
        return
    }

    HoneySheet(onDismiss, "切换账号") {
        accounts.forEach { a ->
            val display = a.displayName()
            // A null activeId means the free quota is in use, so no saved account matches and only
            // the free row below is selected.
            val isActive = a.id == activeId
            // The avatar initial is the first character uppercased, e.g. "alice" gives "A"; an
            // empty display name gives an empty initial. Tapping the account that is already
            // active only dismisses and skips switchAccount.
            AccountRow(
                name = display,
                subtitle = "${a.tierName ?: "已激活"} · ${a.maskedToken()}",
                initial = display.take(1).uppercase(),
                selected = isActive,
                onLongClick = { removeTarget = a },         // 长按 = 移除
                onClick = { if (a.id != activeId) setActive(c, a, onDismiss) else onDismiss() },   // 点一下 = 切换到该账号
            )
        }
        // The free row has no onLongClick, so it cannot be removed. Tapping it while an account is
        // active calls setActive with null.
        AccountRow(
            name = "免费额度",
            subtitle = "未激活令牌，受免费套餐限制",
            initial = "免",
            selected = activeId == null,
            free = true,
            onClick = { if (activeId != null) setActive(c, null, onDismiss) else onDismiss() },   // 点一下 = 切到未激活的本地额度
        )
        // Setting showAdd recomposes this function into the early-return branch above.
        ActionRow(
            icon = Icons.Rounded.Add,
            title = "添加账号",
            subtitle = "输入新的令牌激活",
            onClick = { showAdd = true },                   // 点一下进入添加账号流程
        )
        // The settings row appears only when the caller passes onOpenSettings. The sheet is
        // dismissed before that callback runs.
        if (onOpenSettings != null) {
            ActionRow(Icons.Rounded.Settings, "设置", null, onClick = { onDismiss(); onOpenSettings() })
        }
        Text(
            "长按账号可移除。记录保存在本机，切换账号后都能看到；额度不足的任务可切换账号后重新生成",
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
            style = MaterialTheme.typography.bodySmall, color = colors.textTertiary,
        )
    }

    // The dialog is shown on every composition while removeTarget is set, and only its onDismiss
    // clears the target. Confirming removes the account by id and shows a toast naming it.
    removeTarget?.let { a ->
        showConfirmDialog(
            title = "移除账号",
            message = "移除「${a.displayName()}」后需重新输入令牌才能使用，本机该账号的记录仍保留。",
            confirmText = "移除", destructive = true,
            onConfirm = { c.accounts.removeAccount(a.id); Toaster.show("已移除 ${a.displayName()}") },
            onDismiss = { removeTarget = null },
        )
    }
}

/** 切换到所选账号（null = 免费额度），然后关闭弹层。 */
private fun setActive(c: AppContainer, a: SavedAccount?, onDismiss: () -> Unit) {
    // a?.id turns a null account into a null id, which selects the free quota. The switch happens
    // before the dismiss.
    c.accounts.switchAccount(a?.id)
    onDismiss()
}

/** 账号行：头像首字 + 名称 + 副标题，当前账号带勾选图标。free 为免费额度行，头像改用浅色渐变。 */
@Composable
internal fun AccountRow(
    name: String,
    subtitle: String,
    initial: String,
    selected: Boolean,
    free: Boolean = false,
    onLongClick: (() -> Unit)? = null,
    onClick: () -> Unit,
) {
    // Modifier order matters here. clip comes before background and pressable, so the highlight
    // and press feedback follow the 16dp corners. pressable sits between the outer 12/3dp margin
    // and the inner 12dp padding, so the margin is not touchable.
    val colors = HoneyTheme.colors
    Row(
        Modifier.fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 3.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(if (selected) colors.accentSoft else Color.Transparent)
            .pressable(scale = 0.98f, onLongClick = onLongClick, onClick = onClick)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier.size(40.dp).clip(CircleShape)
                .background(if (free) Brush.linearGradient(listOf(colors.fill, colors.fill)) else Honey.gradient),
            Alignment.Center,
        ) {
            Text(initial, color = if (free) colors.textSecondary else Honey.OnPrimary, fontWeight = FontWeight.SemiBold)
        }
        // weight(1f) gives the text column the remaining width, which keeps the check icon at the
        // right edge and lets long names ellipsize.
        Column(Modifier.padding(start = 12.dp).weight(1f)) {
            Text(
                name, color = colors.textPrimary, overflow = TextOverflow.Ellipsis, maxLines = 1,
                style = MaterialTheme.typography.titleSmall,
            )
            Text(
                subtitle, color = colors.textSecondary, overflow = TextOverflow.Ellipsis, maxLines = 1,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        if (selected) {
            Icon(Icons.Rounded.CheckCircle, "当前账号", Modifier.size(22.dp), tint = colors.accent)
        }
    }
}

/** 带图标的操作行（添加账号、设置等）。 */
@Composable
internal fun ActionRow(icon: androidx.compose.ui.graphics.vector.ImageVector, title: String, subtitle: String?, onClick: () -> Unit) {
    val colors = HoneyTheme.colors
    // This is the same row chain as AccountRow, but without a selected background or long press.
    Row(
        Modifier.fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 3.dp)
            .clip(RoundedCornerShape(16.dp))
            .pressable(scale = 0.98f, onClick = onClick)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon sits in an outlined circle rather than a filled avatar, which sets action rows
        // apart from account rows.
        Box(Modifier.size(40.dp).clip(CircleShape).border(1.dp, colors.divider, CircleShape), Alignment.Center) {
            Icon(icon, null, Modifier.size(20.dp), tint = colors.textPrimary)
        }
        Column(Modifier.padding(start = 12.dp).weight(1f)) {
            Text(title, style = MaterialTheme.typography.titleSmall, color = colors.textPrimary)
            // A null subtitle leaves out the second line, as in the settings row.
            if (subtitle != null) Text(subtitle, style = MaterialTheme.typography.bodySmall, color = colors.textSecondary)
        }
    }
}
