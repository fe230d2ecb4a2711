/*
 * Wraps AlertDialog into a confirm prompt and a one-line text prompt that share one frame: 20dp
 * corners, the elevated surface colour, and a cancel button that only calls onDismiss. onDismiss
 * also runs after confirming and on an outside tap or back press, so a caller that closes the
 * dialog there needs no close step in onConfirm.
 */
package com.calterix.app.ui.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.calterix.app.ui.theme.HoneyTheme

/** Confirm dialog; confirming runs [onConfirm] and then [onDismiss]. */
@Composable
fun showConfirmDialog(
    title: String,
    message: String,
    confirmText: String = "确定",
    destructive: Boolean = false,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    val colors = HoneyTheme.colors
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { onConfirm(); onDismiss() }) {
                // destructive changes only the confirm label's colour, not what the button does.
                Text(confirmText, color = if (destructive) colors.danger else colors.accent, fontWeight = FontWeight.SemiBold)
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消", color = colors.textSecondary) } },
        title = { Text(title, color = colors.textPrimary) },
        text = { Text(message, color = colors.textSecondary) },
        shape = RoundedCornerShape(20.dp),
        containerColor = colors.surfaceElevated,
    )
}

/** One-line text input dialog; confirming hands the text to [onConfirm] and then runs [onDismiss]. */
@Composable
fun showInputDialog(
    title: String,
    initial: String,
    onConfirm: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    val colors = HoneyTheme.colors
    // The text is seeded from initial only on first composition, so a new initial is ignored while
    // the dialog stays shown.
    var text by remember { mutableStateOf(initial) }
    // The text is passed on exactly as typed, so an empty or whitespace-only entry is confirmed
    // too.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { onConfirm(text); onDismiss() }) {
                Text("确定", color = colors.accent, fontWeight = FontWeight.SemiBold)
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消", color = colors.textSecondary) } },
        title = { Text(title, color = colors.textPrimary) },
        text = { OutlinedTextField(text, { text = it }, singleLine = true) },
        shape = RoundedCornerShape(20.dp),
        containerColor = colors.surfaceElevated,
    )
}
