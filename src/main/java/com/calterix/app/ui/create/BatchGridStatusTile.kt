/*
 * Renders a failed batch slot as a danger-tinted error icon above the part's error message,
 * centered in a padded, rounded card using the theme's card color. The class only holds the colors
 * and the part, and invoke lays the column out inside the caller's modifier.
 */
package com.calterix.app.ui.create

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.calterix.app.data.ImagePart
import com.calterix.app.ui.theme.HoneyColors

// Tile shown for an image of the batch that failed to generate.
class BatchGridStatusTile(private val colors: HoneyColors, private val part: ImagePart) {
    @Composable
    operator fun invoke(m: Modifier) {
        // The caller's modifier goes first so it decides size and placement. Clip, background and
        // inner padding then follow in that order, and because padding comes after background the
        // card color also fills the padded margin.
        Column(horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
            modifier = m.clip(RoundedCornerShape(14.dp)).background(colors.card, RectangleShape).padding(8.dp)) {
        Icon(Icons.Outlined.ErrorOutline, contentDescription = null, tint = colors.danger,
                modifier = Modifier.size(20.dp))
        // A null error falls back to a fixed default message, and long messages are cut to three
        // lines with an ellipsis.
        Text(part.error ?: "生成失败", color = colors.textSecondary,
                style = MaterialTheme.typography.labelSmall,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
                modifier = Modifier.padding(top = 4.dp))
    }
    }
}
