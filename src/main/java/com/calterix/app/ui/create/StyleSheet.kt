/*
 * Shows a bottom sheet that loads style templates from the app container's style repository and
 * lays them out as a grid of tappable cards. A remembered load state, driven by a reload counter
 * that keys the LaunchedEffect, moves through loading, failed and ready. StyleSheet works out
 * which card is selected and whether reference-image badges appear, while StyleItem only draws one
 * card and forwards its tap. The caller owns the selection: the sheet never stores it and only
 * calls onPick with a template or null, then onDismiss.
 */
package com.calterix.app.ui.create

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.calterix.app.HoneyApp
import com.calterix.app.data.StyleTemplate
import com.calterix.app.ui.components.HoneySheet
import com.calterix.app.ui.components.iconTextButton
import com.calterix.app.ui.components.pressable
import com.calterix.app.ui.theme.HoneyTheme

/**
 * 风格选择器。视频只用得到风格描述；图片另外带风格自己的参考图。
 */
@Composable
fun StyleSheet(
    forVideo: Boolean,
    selected: StyleTemplate?,
    onPick: (StyleTemplate?) -> Unit,
    onDismiss: () -> Unit,
) {
    val c = HoneyTheme.colors
    val repo = HoneyApp.container.styles

    // Each retry increments this counter, and the counter is the LaunchedEffect key, so every bump
    // cancels any running load and starts a new fetch.
    var reload by remember { mutableIntStateOf(0) }
    var state by remember { mutableStateOf<StyleLoad>(StyleLoad.Loading) }
    LaunchedEffect(reload) {
        // Resetting to Loading is needed on retries, because state still holds Failed when the
        // effect reruns and the spinner would otherwise never show.
        state = StyleLoad.Loading
        state = runCatching {
            // The first load runs with reload 0, so forceRefresh is false and the repository may
            // serve what it already has; after one retry reload is 1 and every later fetch asks
            // for a refresh.
            repo.styles(forceRefresh = reload > 0)
        }.fold(
            onSuccess = { StyleLoad.Ready(it) },
            onFailure = { StyleLoad.Failed },
        )
    }

    HoneySheet(onDismiss, "选择风格") {
        Text(
            if (forVideo) "选一个风格，提示词会按这个风格描述生成视频。视频只用风格描述，不带风格参考图。"
            else "选一个风格，输入画面内容就按这个风格出图。风格自带的参考图会占用参考图名额。",
            color = c.textSecondary,
            style = MaterialTheme.typography.bodySmall,
            modifier = Modifier.padding(horizontal = 20.dp).padding(bottom = 10.dp),
        )

        // The state is copied into cur so the Ready branch can smart-cast it and read its list.
        when (val cur = state) {
            StyleLoad.Loading -> Box(
                Modifier.fillMaxWidth().height(220.dp),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(Modifier.size(28.dp), color = c.accent)
            }

            StyleLoad.Failed -> Column(
                Modifier.fillMaxWidth().height(220.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    "风格暂时加载不出来，请检查网络",
                    color = c.textSecondary,
                    style = MaterialTheme.typography.bodyMedium,
                )
                iconTextButton(
                    "重试",
                    Modifier.padding(top = 12.dp),
                    onClick = { reload += 1 },
                )
            }

            is StyleLoad.Ready -> {
                val styles = cur.styles
                // A successful load that returns no templates gets its own message instead of an
                // empty grid.
                if (styles.isEmpty()) {
                    Box(
                        Modifier.fillMaxWidth().height(220.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            "暂时还没有风格",
                            color = c.textSecondary,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                } else {
                    // Cells are at least 160dp wide, so a second column appears only when the
                    // width inside the 16dp side padding reaches 332dp (160 + 12 spacing + 160).
                    // The 520dp height cap keeps the sheet bounded, and the grid scrolls inside
                    // it.
                    LazyVerticalGrid(
                        columns = GridCells.Adaptive(160.dp),
                        modifier = Modifier.fillMaxWidth().heightIn(max = 520.dp),
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // Template ids serve as lazy-grid keys, so they must be unique within the
                        // list.
                        items(styles, key = { it.id }) { style ->
                            val isSelected = selected != null && style.id == selected.id
                            StyleItem(
                                template = style,
                                selected = isSelected,
                                showReferences = !forVideo,
                            ) {
                                // Usage is recorded only when the tapped template differs from the
                                // current selection, so tapping the already selected style again
                                // just closes the sheet without recording it twice.
                                if (selected == null || style.id != selected.id) repo.recordUse(style)
                                onPick(style)
                                onDismiss()
                            }
                        }
                    }
                }
            }
        }

        // The clear option appears only while a style is chosen; it reports null and closes the
        // sheet without recording any use.
        if (selected != null) {
            iconTextButton(
                "不使用风格",
                Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
                contentColor = c.textSecondary,
                onClick = { onPick(null); onDismiss() },
            )
        }
    }
}

/**
 * Draws one style card: a 3:4 cover with an optional reference-count badge, then the name and a
 * one-line description. The card holds no state of its own; its selected look and badge visibility
 * come entirely from the caller.
 */
@Composable
fun StyleItem(
    template: StyleTemplate,
    selected: Boolean,
    showReferences: Boolean,
    onClick: () -> Unit,
) {
    val c = HoneyTheme.colors
    val shape = RoundedCornerShape(14.dp)
    Column(
        Modifier.pressable(pressedScale = 0.97f, onClick = onClick),
    ) {
        // The aspect ratio sets height = width / 0.75, so a 160dp-wide card is about 213dp tall.
        // The clip comes before the background so the fill follows the rounded corners, and the
        // selection border reuses the same shape.
        Box(
            Modifier
                .fillMaxWidth()
                .aspectRatio(0.75f)
                .clip(shape)
                .background(c.fill)
                .then(if (selected) Modifier.border(2.dp, c.accent, shape) else Modifier),
            contentAlignment = Alignment.Center,
        ) {
            // When a template has no cover URL, a placeholder icon is shown instead of an image
            // request.
            if (template.coverUrl != null) {
                AsyncImage(
                    model = template.coverUrl,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            } else {
                Icon(Icons.Default.Image, null, tint = c.textTertiary, modifier = Modifier.size(28.dp))
            }
            // The badge needs both showReferences, which the sheet passes as false for video, and
            // at least one reference URL; for example, three URLs show "含 3 张参考图".
            if (showReferences && template.referenceUrls.isNotEmpty()) {
                Text(
                    "含 ${template.referenceUrls.size} 张参考图",
                    style = MaterialTheme.typography.labelSmall,
                    color = Color.White,
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(6.dp)
                        .clip(RoundedCornerShape(6.dp))
                        .background(Color.Black.copy(alpha = 0.55f))
                        .padding(horizontal = 6.dp, vertical = 2.dp),
                )
            }
        }
        Text(
            template.name,
            style = MaterialTheme.typography.labelLarge,
            color = if (selected) c.accent else c.textPrimary,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(top = 6.dp),
        )
        // A blank description drops this line entirely, so cards without one are a text row
        // shorter.
        if (template.description.isNotBlank()) {
            Text(
                template.description,
                style = MaterialTheme.typography.labelSmall,
                color = c.textTertiary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
