package com.calterix.app.ui.tools

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Private to this file, so only code here can build a tile.
 */
private data class ToolTile(
    val title: String,
    val desc: String,
    val icon: ImageVector,
    val tint: Color,
    val action: () -> Unit
)
