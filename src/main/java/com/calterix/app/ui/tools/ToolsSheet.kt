/*
 * Builds the "all features" bottom sheet: a fixed list of (heading, tiles) pairs is assembled from
 * the caller's callbacks on each composition, then rendered inside HoneySheet as a heading
 * followed by a two-column grid of tiles. Each tile carries its own label, subtitle, icon, tint
 * and action. Tapping a tile calls onDismiss before that tile's action. Image, video and
 * link-parse tiles forward straight to their callbacks, while writing tiles wrap onWriter with a
 * fixed tool id.
 */
package com.calterix.app.ui.tools

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AutoFixHigh
import androidx.compose.material.icons.rounded.Brush
import androidx.compose.material.icons.rounded.LinkOff
import androidx.compose.material.icons.rounded.MenuBook
import androidx.compose.material.icons.rounded.MovieCreation
import androidx.compose.material.icons.rounded.Spellcheck
import androidx.compose.material.icons.rounded.Title
import androidx.compose.material.icons.rounded.VideoCall
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.calterix.app.ui.components.HoneySheet
import com.calterix.app.ui.components.pressable
import com.calterix.app.ui.theme.HoneyTheme

/**
 * 「更多」面板：按「创作 / 写作 / 效率」分组，每组两列平铺功能块。
 * 点击功能块时关闭面板并执行对应操作。
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ToolsSheet(
    onDismiss: () -> Unit,
    onImage: () -> Unit,
    onVideo: () -> Unit,
    onLinkParse: () -> Unit,
    onWriter: (String) -> Unit,
) {
    // Read once from the theme and reused for the heading text, the tile background and both tile
    // labels.
    val colors = HoneyTheme.colors
    // List order is display order, both for the groups and for the tiles within them. Writer tiles
    // share one callback and differ only by the writing tool id passed.
    val groups = listOf(
        "创作" to listOf(
            ToolTile("图片生成", "文字 / 参考图出图", Icons.Rounded.Brush, Color(0xFFFF9F0A), onImage),
            ToolTile("视频生成", "文生 / 首尾帧 / 参考", Icons.Rounded.VideoCall, Color(0xFFFF6B3D), onVideo),
            ToolTile("视频脚本", "口播分镜一键写", Icons.Rounded.MovieCreation, Color(0xFFBF5AF2), { onWriter("script") }),
        ),
        "写作" to listOf(
            ToolTile("文章优化", "降 AI 味，提过审率", Icons.Rounded.AutoFixHigh, Color(0xFFFEAE03), { onWriter("optimize") }),
            ToolTile("文章生成", "主题一键成文", Icons.Rounded.MenuBook, Color(0xFF32D74B), { onWriter("article") }),
            ToolTile("标题优化", "更吸引点击", Icons.Rounded.Title, Color(0xFF0A84FF), { onWriter("title") }),
            ToolTile("文案润色", "更流畅有感染力", Icons.Rounded.Spellcheck, Color(0xFF64D2FF), { onWriter("polish") }),
        ),
        "效率" to listOf(
            ToolTile("去水印", "解析链接下载无水印视频", Icons.Rounded.LinkOff, Color(0xFFFF453A), onLinkParse),
        ),
    )

    // The same onDismiss is given to the sheet and called by every tile, so closing the sheet
    // directly and picking a tool both go through one callback.
    HoneySheet(onDismiss = onDismiss, title = "全部功能") {
        // Each pair is destructured into its heading text and tile list, and the heading is drawn
        // directly above that group's grid.
        groups.forEach { (title, tiles) ->
            Text(
                text = title,
                color = colors.textSecondary,
                style = MaterialTheme.typography.labelMedium,
                modifier = Modifier.padding(start = 20.dp, top = 10.dp, bottom = 6.dp),
            )
            // maxItemsInEachRow = 2 wraps after two tiles, and every child takes weight(1f). Each
            // column is therefore half the row width minus the 10dp gap. A four-tile group becomes
            // two full rows, and a three-tile group becomes one full row plus one tile.
            FlowRow(
                maxItemsInEachRow = 2,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 14.dp),
            ) {
                tiles.forEach { tile ->
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(16.dp))
                            .background(colors.fill)
                            .pressable {
                                // Dismiss is requested first, then the tile's action runs in the
                                // same click handler.
                                onDismiss()
                                tile.action()
                            }
                            .padding(14.dp),
                    ) {
                        // The icon badge is a 34dp square with 10dp corners, filled with the
                        // tile's tint at 18% alpha behind a full-strength 20dp icon of the same
                        // tint.
                        Box(
                            modifier = Modifier
                                .size(34.dp)
                                .clip(RoundedCornerShape(10.dp))
                                .background(tile.tint.copy(alpha = 0.18f)),
                            contentAlignment = Alignment.Center,
                        ) {
                            // A null contentDescription marks the icon as decorative, leaving the
                            // title text below as the tile's readable label.
                            Icon(
                                imageVector = tile.icon,
                                contentDescription = null,
                                tint = tile.tint,
                                modifier = Modifier.size(20.dp),
                            )
                        }
                        // The title sits 10dp below the badge and uses the primary text colour,
                        // set apart from the secondary-coloured subtitle.
                        Text(
                            text = tile.title,
                            color = colors.textPrimary,
                            style = MaterialTheme.typography.titleSmall,
                            modifier = Modifier.padding(top = 10.dp),
                        )
                        // maxLines = 1 keeps each subtitle to a single line at half the row width,
                        // so a long one such as the watermark tile's is cut off rather than
                        // wrapping.
                        Text(
                            text = tile.desc,
                            color = colors.textSecondary,
                            maxLines = 1,
                            style = MaterialTheme.typography.bodySmall,
                            modifier = Modifier,
                        )
                    }
                }
                // 奇数块时补一个空位，保持对称
                if (tiles.size % 2 == 1) {
                    // For the three-tile group, 3 % 2 == 1, so this spacer fills the empty
                    // weight-1 slot beside the third tile and keeps it at half width instead of
                    // stretching it across the row. The single-tile group is padded the same way.
                    Spacer(Modifier.weight(1f))
                }
            }
        }
    }
}
