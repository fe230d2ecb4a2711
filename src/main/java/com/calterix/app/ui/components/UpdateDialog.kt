/*
 * Shows an app-wide update dialog driven by the update manager's state: each resume triggers a
 * check, and the Available, Downloading, Ready and Failed states each produce a dialog built from
 * that state's update. Any other state composes nothing. The body shows the package size, the
 * release notes, and then progress, an error or a ready hint, plus a notice for forced updates.
 * The buttons call back into the manager to start or retry the download, install the downloaded
 * file, or dismiss. One flag, canDismiss, controls the dismiss callback, the cancel button and the
 * back-press and outside-click properties together.
 */
package com.calterix.app.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.calterix.app.ui.collectState
import com.calterix.app.HoneyApp
import com.calterix.app.data.UpdateManager.State
import com.calterix.app.ui.theme.HoneyTheme

/** 对话框中占满宽度的主操作按钮。 */
@Composable
fun PrimaryAction(text: String, onClick: () -> Unit) {
    // Full width so it lines up with the stacked secondary button that UpdateHost places below it.
    TextButton(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
    ) {
        // Text uses the theme accent, the same colour as the download progress bar.
        Text(text, color = HoneyTheme.currentColors().accent, fontWeight = FontWeight.Medium)
    }
}

/** 全局更新宿主：监听 ON_RESUME 检查更新；有新版本时弹框（强制版不可关闭）。 */
@Composable
fun UpdateHost() {
    // The manager comes from the app-level container and supplies both the state and every action
    // below.
    val updateManager = HoneyApp.container.updates
    // 每次回到前台检查一次。
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { updateManager.checkOnLaunch() }

    val state by updateManager.state.collectState()
    // Returns from the composable for any state outside these four, so no dialog is composed at
    // all.
    val update = when (val s = state) {
        is State.Available -> s.update
        is State.Downloading -> s.update
        is State.Ready -> s.update
        is State.Failed -> s.update
        else -> return
    }
    val c = HoneyTheme.currentColors()
    // A forced update is never dismissible; a non-forced one is blocked only while downloading and
    // becomes dismissible again in Ready or Failed.
    val canDismiss = !update.isForce && state !is State.Downloading
    // Stays shown for as long as state is one of the four handled cases; onDismissRequest only
    // ever calls dismiss.
    AlertDialog(
        // 强制更新 / 下载中不可被点击空白处或返回键关闭。
        onDismissRequest = { if (canDismiss) updateManager.dismiss() },
        title = {
            Text(
                if (update.isForce) "需要更新到 v${update.version}"
                else "发现新版本 v${update.version}",
                color = c.textPrimary,
                style = MaterialTheme.typography.titleMedium,
            )
        },
        text = {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // A size of zero or less counts as unknown, and the size line is left out.
                if (update.size > 0) {
                    val bytes = update.size
                    // Sizes of 1 MB or more show one decimal in MB, for example 5,767,168 bytes
                    // shows 5.5 MB. Smaller sizes use whole KB by integer division, floored at 1,
                    // so 500 bytes and 2,047 bytes both show 1 KB.
                    val sizeText = if (bytes >= 1024 * 1024) String.format("%.1f MB", bytes / 1024.0 / 1024.0)
                    else "${(bytes / 1024).coerceAtLeast(1)} KB"
                    Text(
                        "安装包 $sizeText", color = c.textTertiary,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
                // Empty or whitespace-only notes are replaced with a default message.
                val notes = update.notes.ifBlank { "优化体验，修复已知问题。" }
                // Height is capped at 240 dp, so long notes scroll inside the dialog rather than
                // stretching it.
                Text(
                    notes, color = c.textSecondary,
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .heightIn(max = 240.dp)
                        .verticalScroll(rememberScrollState()),
                    style = MaterialTheme.typography.bodyMedium,
                )
                // Matches on state a second time to choose the status line, and Available adds
                // nothing here.
                when (val s = state) {
                    is State.Downloading -> {
                        // Progress is passed as a lambda reading the state's current value.
                        LinearProgressIndicator(
                            progress = { s.progress },
                            modifier = Modifier
                                .padding(top = 16.dp)
                                .fillMaxWidth()
                                .clip(CircleShape),
                            color = c.accent,
                            trackColor = c.divider,
                        )
                        // toInt truncates, so a progress of 0.426 shows 42% and 0.999 shows 99%.
                        Text(
                            "正在下载 ${(s.progress * 100).toInt()}%",
                            color = c.textTertiary,
                            modifier = Modifier.padding(top = 6.dp),
                            style = MaterialTheme.typography.labelMedium,
                        )
                    }
                    is State.Failed -> Text(
                        s.message, color = c.danger,
                        modifier = Modifier.padding(top = 12.dp),
                        style = MaterialTheme.typography.labelMedium,
                    )
                    is State.Ready -> Text(
                        "下载完成，若系统要求请允许「安装未知应用」。",
                        color = c.textTertiary,
                        modifier = Modifier.padding(top = 12.dp),
                        style = MaterialTheme.typography.labelMedium,
                    )
                    else -> {}
                }
                // Appended in all four states whenever the update is forced.
                if (update.isForce) {
                    Text("当前版本已停止支持，更新后才能继续使用。",
                        color = c.textTertiary, modifier = Modifier.padding(top = 12.dp),
                        style = MaterialTheme.typography.labelMedium)
                }
            }
        },
        // 所有按钮垂直堆叠。
        confirmButton = {
            Column(modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally) {
                // Available and Failed start the download of the update, Ready installs the
                // downloaded file; no primary button appears while downloading.
                when (val s = state) {
                    is State.Available -> PrimaryAction("立即更新") { updateManager.startDownload(s.update) }
                    is State.Failed -> PrimaryAction("重试") { updateManager.startDownload(s.update) }
                    is State.Ready -> PrimaryAction("安装") { updateManager.installApk(s.file) }
                    else -> {}
                }
                // Hidden for forced updates and during a download, matching the blocked back and
                // outside-click dismissal.
                if (canDismiss) {
                    TextButton(
                        onClick = updateManager::dismiss,
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        // Available gets a "later" label, while Ready and Failed show "cancel".
                        Text(if (state is State.Available) "稍后再说" else "取消",
                            color = c.textSecondary)
                    }
                }
            }
        },
        shape = RoundedCornerShape(20.dp),
        containerColor = c.surfaceElevated,
        properties = DialogProperties(
            dismissOnBackPress = canDismiss,
            dismissOnClickOutside = canDismiss,
        ),
    )
}
