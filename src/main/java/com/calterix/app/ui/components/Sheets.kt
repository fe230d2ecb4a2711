/*
 * Provides the modal bottom sheet frame and the selectable rows placed in it. HoneySheet opens a
 * fully expanded sheet whose scrolling column shows an optional title followed by the caller's
 * content. SheetRow draws one rounded row that is highlighted and shows a check when selected.
 */
package com.calterix.app.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.background
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.calterix.app.ui.theme.HoneyTheme

/** Modal bottom sheet with an optional title; nothing is drawn while [visible] is false. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HoneySheet(
    onDismiss: () -> Unit,
    title: String? = null,
    visible: Boolean = true,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Returning early removes the whole sheet from composition at once, so hiding skips the close
    // animation and the next show starts with fresh sheet and scroll state.
    if (!visible) return
    val colors = HoneyTheme.colors
    // skipPartiallyExpanded opens the sheet straight to full height, with no half-open stop.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = colors.surface,
    ) {
        // Content runs in this scrolling ColumnScope, so long lists scroll and the 16dp bottom
        // padding sits after the last item.
        Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(bottom = 16.dp)) {
            title?.let {
                Text(
                    it,
                    Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp),
                    color = colors.textPrimary,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium,
                )
            }
            content()
        }
    }
}

/** One selectable row of a sheet: label, optional value below it, optional detail badge, and a check when selected. */
@Composable
fun SheetRow(
    label: String,
    value: String? = null,
    selected: Boolean = false,
    detail: String? = null,
    onClick: () -> Unit,
) {
    val colors = HoneyTheme.colors
    // The outer padding comes before clip, insetting the row 12dp from the sheet edges with 4dp
    // between rows. The highlight is clipped to 12dp corners, and the inner padding after
    // pressable keeps the whole highlight tappable.
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 2.dp).clip(RoundedCornerShape(12.dp))
            .background(if (selected) colors.accentSoft else Color.Transparent)
            .pressable(scale = 0.98f, onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text column the leftover width, pushing the detail badge and the
        // check to the end.
        Column(Modifier.weight(1f)) {
            Text(label, color = colors.textPrimary, fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal, style = MaterialTheme.typography.bodyLarge)
            value?.let { Text(it, color = colors.textSecondary, style = MaterialTheme.typography.bodySmall) }
        }
        detail?.let {
            Text(it, Modifier.padding(start = 8.dp), color = colors.textTertiary, style = MaterialTheme.typography.labelMedium)
        }
        // The spacer and check exist only when selected, so selecting a row shifts its detail
        // badge left by 8 + 18 = 26dp.
        if (selected) {
            Spacer(Modifier.size(8.dp))
            Icon(Icons.Rounded.Check, null, Modifier.size(18.dp), tint = colors.accent)
        }
    }
}
