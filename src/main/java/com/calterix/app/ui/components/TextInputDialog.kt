/*
 * Two dialog composables. TextInputDialog keeps the typed text in its own state and reports it
 * only through the confirm button. DestructiveConfirmDialog passes all its arguments unchanged to
 * showConfirmDialog. In TextInputDialog, confirm, cancel and dismissal all end by running
 * onCancel, so the caller can clear its show flag there.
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

/** One-line input dialog with a hint; confirming hands the text to [onConfirm] and then runs [onCancel]. */
@Composable
fun TextInputDialog(
    title: String,
    initialValue: String,
    placeholder: String? = null,
    confirmLabel: String = "确定",
    onConfirm: (String) -> Unit,
    onCancel: () -> Unit,
) {
    val colors = HoneyTheme.currentColors()
    // remember has no key, so initialValue seeds the field only once. A later initialValue does
    // not replace the typed text while the dialog stays shown.
    var text by remember { mutableStateOf(initialValue) }
    // A back press or a tap outside runs only onCancel, so the typed text is dropped without
    // reaching onConfirm.
    AlertDialog(
        onDismissRequest = onCancel,
        confirmButton = {
            TextButton(onClick = { onConfirm(text); onCancel() }) {
                Text(confirmLabel, color = colors.accent, fontWeight = FontWeight.SemiBold)
            }
        },
        dismissButton = { TextButton(onClick = onCancel) { Text("取消", color = colors.textSecondary) } },
        title = { Text(title, color = colors.textPrimary) },
        text = {
            OutlinedTextField(text, { text = it }, singleLine = true, placeholder = placeholder?.let { { Text(it) } })
        },
        shape = RoundedCornerShape(20.dp),
        containerColor = colors.surfaceElevated,
    )
}

/** Confirm dialog whose confirm button reads [destructiveLabel]; confirming runs [onConfirm] and then [onCancel]. */
@Composable
fun DestructiveConfirmDialog(
    title: String,
    message: String,
    destructiveLabel: String,
    destructive: Boolean = false,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
) = showConfirmDialog(title, message, destructiveLabel, destructive, onConfirm, onCancel)
