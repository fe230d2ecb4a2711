/*
 * Builds the rows of a generation's action sheet inside a column. Each row is a full-width,
 * pressable icon-and-label item whose click first calls onDismiss and then the row's own action.
 * Which rows appear depends on canSave and on which optional callbacks are non-null, while the
 * copy-prompt and reuse rows always show.
 */
package com.calterix.app.ui.create

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Download
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.calterix.app.ui.components.pressable
import com.calterix.app.ui.theme.HoneyColors

class GenerationActionSheetContent(
    private val canSave: Boolean, private val onSave: (() -> Unit)?, private val onShare: (() -> Unit)?,
    private val onCopyPrompt: () -> Unit, private val onReuse: () -> Unit,
    private val onRetry: (() -> Unit)?, private val onDelete: (() -> Unit)?,
    private val colors: HoneyColors, private val onDismiss: () -> Unit,
) {
    /**
     * Shared layout for one action. The outer horizontal padding comes before clip, so the rounded
     * press area is inset from the sheet edge, and the inner padding sets the row's height. The
     * tint colors both the icon and the text. The remembered click closes the sheet before running
     * the action, so a null onClick only closes it.
     */
    @Composable
    private fun row(onClick: (() -> Unit)?, icon: ImageVector, label: String, tint: Color = colors.textPrimary) {
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier
                        .fillMaxWidth().padding(horizontal = 12.dp).clip(RoundedCornerShape(14.dp))
                        .pressable(pressedScale = 0.98f,
                                onClick = remember(onClick, onDismiss) { { onDismiss(); onClick?.invoke() } })
                        .padding(horizontal = 14.dp, vertical = 14.dp)) {
            Icon(icon, contentDescription = null, tint = tint, modifier = Modifier.size(22.dp))
            Text(label, color = tint, style = MaterialTheme.typography.bodyLarge, modifier = Modifier.padding(start = 14.dp))
        }
    }
    @Composable
    operator fun invoke(sheet: ColumnScope) {
        // The save row shows whenever canSave is true. If onSave is null, tapping it only closes
        // the sheet.
        if (canSave) row(onSave, Icons.Outlined.Download, "保存到相册")
        // Sharing needs both a saveable result and a share callback.
        if (canSave && onShare != null)
            row(onShare, Icons.Outlined.Share, "分享到灵感")
        row(onCopyPrompt, Icons.Outlined.ContentCopy, "复制提示词")
        row(onReuse, Icons.Outlined.Edit, "编辑后再次生成")
        if (onRetry != null) row(onRetry, Icons.Outlined.Refresh, "重新生成")
        // Delete uses the danger color and always comes last when present.
        if (onDelete != null) row(onDelete, Icons.Outlined.Delete, "删除", colors.danger)
    }
}
