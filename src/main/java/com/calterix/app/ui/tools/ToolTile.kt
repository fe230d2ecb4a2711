package com.calterix.app.ui.tools

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * One tile of the tools sheet.
 */
data class ToolTile(
    val title: String,
    val desc: String,
    val icon: ImageVector,
    val tint: Color,
    val action: () -> Unit
)
