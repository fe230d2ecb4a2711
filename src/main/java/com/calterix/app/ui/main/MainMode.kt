/*
 * Four modes, each pairing the text that MainTopBar shows as its title and ModeMenu lists as a row
 * with the icon ModeMenu draws beside it.
 */
package com.calterix.app.ui.main

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.ChatBubbleOutline
import androidx.compose.material.icons.rounded.Image
import androidx.compose.material.icons.rounded.Videocam
import androidx.compose.ui.graphics.vector.ImageVector

/** 主界面的模式，顺序即模式菜单的顺序 */
enum class MainMode(val label: String, val icon: ImageVector) {
    Chat("对话", Icons.Rounded.ChatBubbleOutline),
    Image("图片", Icons.Rounded.Image),
    Video("视频", Icons.Rounded.Videocam),
    Inspiration("灵感", Icons.Rounded.AutoAwesome),
}
