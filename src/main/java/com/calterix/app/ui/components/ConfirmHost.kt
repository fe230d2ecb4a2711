/*
 * Shows a confirmation dialog for whatever request Confirmer currently holds. ConfirmHost reads
 * Confirmer.request, draws nothing while it is null, and otherwise shows an AlertDialog with a
 * title, a message and a column of up to three full-width buttons. Tapping outside the dialog or
 * pressing cancel clears the request through Confirmer.dismiss, and the dialog goes away on the
 * next state. The other two buttons take their click handlers from ConfirmAction.
 */
@file:JvmName("ConfirmerKt")

package com.calterix.app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.calterix.app.ui.collectState
import com.calterix.app.ui.theme.HoneyTheme

@Composable
fun ConfirmHost() {
    // A null request means no dialog: the early return leaves this composable empty until
    // showRequest sets a request.
    val req = Confirmer.request.collectState().value ?: return
    val colors = HoneyTheme.currentColors()

    AlertDialog(
        onDismissRequest = { Confirmer.dismiss() },
        confirmButton = {
            Column(
                modifier = Modifier.fillMaxWidth(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The alternative button appears only when altText is set, sits above the confirm
                // button and takes the emphasised accent style.
                if (req.altText != null) {
                    // The handler is keyed on req, so ConfirmAction builds it again for each new
                    // request; 0 is passed for this button and 1 for the confirm button below.
                    TextButton(
                        onClick = remember(req) { ConfirmAction(req, 0) },
                        modifier = Modifier.fillMaxWidth(1f)
                    ) {
                        Text(
                            text = req.altText,
                            color = colors.accent,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
                TextButton(
                    onClick = remember(req) { ConfirmAction(req, 1) },
                    modifier = Modifier.fillMaxWidth(1f)
                ) {
                    // With an alternative action present, the confirm button is de-emphasised
                    Text(
                        text = req.confirmText,
                        color = if (req.altText != null) colors.textPrimary else colors.accent,
                        fontWeight = if (req.altText != null) FontWeight.Normal else FontWeight.SemiBold
                    )
                }
                // Cancel calls dismiss, the same as onDismissRequest, so both only clear the
                // request.
                TextButton(
                    onClick = { Confirmer.dismiss() },
                    modifier = Modifier.fillMaxWidth(1f)
                ) {
                    Text(
                        text = req.cancelText,
                        color = colors.textSecondary
                    )
                }
            }
        },
        title = {
            Text(
                text = req.title,
                style = MaterialTheme.typography.titleMedium,
                color = colors.textPrimary
            )
        },
        text = {
            Text(
                text = req.message,
                style = MaterialTheme.typography.bodyMedium,
                color = colors.textSecondary
            )
        },
        shape = RoundedCornerShape(20.dp),
        containerColor = colors.surfaceElevated
    )
}
