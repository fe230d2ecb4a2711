/*
 * Shows a dialog with the current access token and lets the user reveal, hide or copy it. If
 * settings hold no token, one is fetched through the accounts service. The token, the error and
 * the reveal flag are remembered state. The launched effect fills either the token or the error
 * once, and the dialog body redraws from whichever is set.
 */
package com.calterix.app.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.calterix.app.HoneyApp
import com.calterix.app.network.toUserMessage
import com.calterix.app.ui.theme.HoneyColors
import com.calterix.app.ui.theme.HoneyTheme

@Composable
fun TokenDialog(onDismiss: () -> Unit) {
    val clipboard = LocalClipboardManager.current
    val colors = HoneyTheme.currentColors()
    // Starts from the stored token. A null here is what triggers the fetch in the effect below.
    var token by remember { mutableStateOf(HoneyApp.container.settings.getActiveToken()) }
    var error by remember { mutableStateOf<String?>(null) }
    var revealed by remember { mutableStateOf(false) }

    // Keyed on Unit, so it runs once each time the dialog enters composition. A failure leaves
    // token null and turns the exception into a user message in error.
    LaunchedEffect(Unit) {
        if (token != null) return@LaunchedEffect
        runCatching { HoneyApp.container.accounts.ensureToken() }
            .onSuccess { token = it }
            .onFailure { error = it.toUserMessage() }
    }

    // The copy action is built from the token value at this composition. While the token is null,
    // the enabled flag keeps the button inactive, and a loaded token causes a recomposition that
    // rebuilds the action.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text("访问令牌", color = colors.textPrimary, style = MaterialTheme.typography.titleMedium)
        },
        text = {
            Column(Modifier.fillMaxWidth()) {
                Text(
                    "在电脑版 Acme Desk 选择「令牌登录」粘贴即可，电脑与手机共用同一账号和额度。令牌等同账号密码，请勿发给他人。",
                    color = colors.textSecondary, style = MaterialTheme.typography.bodyMedium
                )
                // The error is checked before the token, so a failed fetch shows its message
                // rather than leaving the loading line up for good.
                when {
                    error != null -> Text(error ?: "", color = colors.danger, modifier = Modifier.padding(top = 16.dp))
                    token == null -> Text("获取中…", color = colors.textTertiary, modifier = Modifier.padding(top = 16.dp))
                    else -> {
                        // Tokens of 12 characters or fewer become all dots, so the 6 plus 4
                        // visible characters can never show the whole token. For example, a
                        // 12-character token shows 12 dots, while a 40-character one shows 6
                        // characters, 8 dots and 4 characters. The dot count is fixed, so the
                        // masked text hides the true length.
                        SelectionContainer {
                            // Masked form keeps the first 6 and last 4 characters visible.
                            Text(
                                if (revealed) token!! else if (token!!.length <= 12) "•".repeat(token!!.length)
                                else token!!.take(6) + "••••••••" + token!!.takeLast(4),
                                modifier = Modifier.padding(top = 16.dp).fillMaxWidth()
                                    .clip(RoundedCornerShape(10.dp))
                                    .background(colors.surface).padding(12.dp),
                                color = colors.textPrimary, fontFamily = FontFamily.Monospace,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                    }
                }
                // The reveal toggle only appears once a token exists, in step with the copy
                // button's enabled state.
                if (token != null) {
                    TextButton(onClick = { revealed = !revealed }, modifier = Modifier.padding(top = 4.dp)) {
                        Text(if (revealed) "隐藏" else "显示完整令牌", color = colors.textSecondary)
                    }
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = CopyToClipboardAction(clipboard, token, 1),
                enabled = token != null
            ) { Text("复制", color = colors.accent, fontWeight = FontWeight.Medium) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("关闭", color = colors.textSecondary) }
        },
        shape = RoundedCornerShape(20.dp),
        containerColor = colors.card
    )
}
