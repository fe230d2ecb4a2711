package com.calterix.app.ui.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calterix.app.HoneyApp
import com.calterix.app.network.toUserMessage
import com.calterix.app.ui.theme.HoneyColors
import com.calterix.app.ui.theme.HoneyTheme
import kotlinx.coroutines.delay

/**
 * 在电脑上登录用的配对码对话框。
 *
 * 配对码有有效期且只能使用一次，过期后可手动刷新获取新码。
 */
@Composable
fun PairCodeDialog(onDismiss: () -> Unit) {
    val colors = HoneyTheme.colors
    // Null while a request is in flight or after one fails; each refresh clears it before fetching
    // again.
    var code by remember { mutableStateOf<String?>(null) }
    // Holds the readable message from a failed fetch, and it takes priority over the code when the
    // dialog renders.
    var error by remember { mutableStateOf<String?>(null) }
    // The value matters only as the LaunchedEffect key, so every increment restarts the fetch.
    var refreshTick by remember { mutableIntStateOf(0) }

    // 每次 refreshTick 变化拉一次新码，并倒数到过期为止
    var remaining by remember { mutableIntStateOf(0) }
    // A key change cancels the running coroutine first, so a pending request or an old countdown
    // loop stops before the new fetch begins.
    LaunchedEffect(refreshTick) {
        // With both cleared, the refresh button stays disabled and "获取中…" shows until this fetch
        // succeeds or fails.
        code = null
        error = null
        runCatching { HoneyApp.container.accounts.pairCode() }
            .onSuccess { resp ->
                code = resp.code
                // Treated as seconds, because the loop below subtracts one per 1000 ms delay; a
                // value of 0 or less skips the loop and the code shows as expired at once.
                remaining = resp.expiresIn
                while (remaining > 0) {
                    // Suspends without blocking, and is cancelled when the dialog leaves
                    // composition or refresh is tapped.
                    delay(1000)
                    remaining -= 1
                }
            }
            .onFailure { error = it.toUserMessage() }
    }

    // Needs a code, so the stale remaining value left from an earlier countdown cannot mark the
    // dialog expired while a new fetch is loading.
    val expired = code != null && remaining <= 0
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                "在电脑上登录",
                color = colors.textPrimary,
                style = MaterialTheme.typography.titleMedium,
            )
        },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    "打开电脑版 Honey Studio，在「登录」里输入下面的配对码。" +
                            "电脑与手机共用同一账号和额度。",
                    color = colors.textSecondary,
                    style = MaterialTheme.typography.bodyMedium,
                )
                // Checked in order: an error wins, then the loading state, then the code and its
                // countdown.
                when {
                    error != null -> Text(
                        error ?: "",
                        color = colors.danger,
                        modifier = Modifier.padding(top = 20.dp),
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    code == null -> Text(
                        "获取中…",
                        color = colors.textTertiary,
                        modifier = Modifier.padding(top = 20.dp),
                    )
                    else -> {
                        // Groups digits in threes for reading, for example "123456" becomes "123
                        // 456" and "1234567" becomes "123 456 7"; once expired it greys out.
                        Text(
                            (code ?: "").chunked(3).joinToString(" "),
                            color = if (expired) colors.textTertiary else colors.textPrimary,
                            fontSize = 36.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamily.Monospace,
                            letterSpacing = 4.sp,
                            modifier = Modifier.padding(top = 20.dp),
                        )
                        // Minutes and zero-padded seconds, for example remaining = 125 gives "2:05
                        // 后过期".
                        Text(
                            if (expired) "已过期，请刷新"
                            else "%d:%02d 后过期 · 只能使用一次"
                                .format(remaining / 60, remaining % 60),
                            color = colors.textTertiary,
                            modifier = Modifier.padding(top = 6.dp),
                            style = MaterialTheme.typography.labelMedium,
                        )
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = { refreshTick += 1 }, enabled = code != null || error != null) {
                // The button is enabled only once a fetch has finished, whether it succeeded or
                // failed, so a tap cannot start a second request while one is loading.
                Text("刷新", color = colors.accent, fontWeight = FontWeight.SemiBold)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("关闭", color = colors.textSecondary) }
        },
        shape = RoundedCornerShape(20),
        containerColor = colors.surface,
    )
}
