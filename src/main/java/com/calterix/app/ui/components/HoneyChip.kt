/*
 * Draws a selectable text label as a rounded pill whose fill and text colour switch with selected.
 */
package com.calterix.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.calterix.app.ui.theme.HoneyTheme

/** Text chip; the selected one is drawn in the accent colours. */
@Composable
fun HoneyChip(label: String, selected: Boolean = false, onClick: () -> Unit) {
    val colors = HoneyTheme.colors
    // Clip comes before background, so the fill takes the 16dp corners. Padding comes after
    // pressable, so the whole padded pill takes taps. With no modifier parameter, callers cannot
    // resize or place it.
    Text(
        label,
        Modifier.clip(RoundedCornerShape(16.dp)).background(if (selected) colors.accentSoft else colors.fill)
            .pressable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp),
        color = if (selected) colors.accent else colors.textPrimary,
        maxLines = 1,
        style = MaterialTheme.typography.labelLarge,
    )
}
