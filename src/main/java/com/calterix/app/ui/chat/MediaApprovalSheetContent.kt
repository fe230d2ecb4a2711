/*
 * Lays out a media approval sheet in a padded column with 4dp spacing. It shows every line of
 * approval.lines in the secondary text colour, then the prompt in an accent-coloured rounded box
 * limited to eight lines, then a row of three buttons. Each button is a ChatScreenDecideAction
 * that calls onDecide with its own kind code, and that integer is the only way the caller learns
 * which choice was made.
 */
package com.calterix.app.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.calterix.app.data.MediaApproval
import com.calterix.app.ui.components.HoneyButton
import com.calterix.app.ui.components.HoneySecondaryButton
import com.calterix.app.ui.theme.HoneyColors

/** 媒体审批面板内容：说明行、提示词，以及拒绝/允许的操作行。 */
internal class MediaApprovalSheetContent(
    private val approval: MediaApproval,
    private val colors: HoneyColors,
    private val onDecide: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // The lines come first, in list order; an empty list leaves only the prompt and the
            // buttons.
            for (line in approval.lines) {
                Text(
                    line,
                    color = colors.textSecondary,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            // Padding is applied both before and after clip and background: the 8dp top gap stays
            // outside the rounded box, and the 12dp padding keeps the text inside it.
            Text(
                "提示词：" + approval.prompt,
                Modifier
                    .padding(top = 8.dp)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(colors.surface)
                    .padding(12.dp),
                color = colors.accent,
                maxLines = 8,
                style = MaterialTheme.typography.bodyMedium
            )
            // The reject button has no weight, so it takes its natural width and the two allow
            // buttons split the remaining width equally.
            Row(
                Modifier.fillMaxWidth().padding(top = 14.dp, bottom = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Reject sends 1; the callback is keyed on onDecide, so it is rebuilt only when
                // that lambda changes.
                val onReject = remember(onDecide) { ChatScreenDecideAction(1, onDecide) }
                HoneySecondaryButton(
                    "拒绝",
                    color = colors.textSecondary,
                    onClick = onReject
                )
                // Allowing for the whole conversation sends 2.
                val onAllowConversation = remember(onDecide) { ChatScreenDecideAction(2, onDecide) }
                HoneySecondaryButton(
                    "本对话内都允许",
                    Modifier.weight(1f),
                    onClick = onAllowConversation
                )
                // Allowing this one time sends 3 and is drawn as the primary button.
                val onAllowOnce = remember(onDecide) { ChatScreenDecideAction(3, onDecide) }
                HoneyButton(
                    "允许这一次",
                    Modifier.weight(1f),
                    onClick = onAllowOnce
                )
            }
        }
    }
}
