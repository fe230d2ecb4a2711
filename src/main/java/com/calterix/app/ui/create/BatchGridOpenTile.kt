/*
 * Draws one finished batch image by loading the string at results[index] with Coil's AsyncImage,
 * cropped into a rounded card on the theme's card color. A tap reports the index through onOpen,
 * and a long press calls onMore.
 */
package com.calterix.app.ui.create

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.calterix.app.ui.components.pressable
import com.calterix.app.ui.theme.HoneyColors

class BatchGridOpenTile(private val results: List<String>, private val index: Int,
                        private val colors: HoneyColors, private val onMore: () -> Unit,
                        private val onOpen: (Int) -> Unit) {
    @Composable
    operator fun invoke(m: Modifier) {
        // Indexing throws if index is outside results, so callers must only build this tile for a
        // position that already has a result.
        val s = results[index]
        // The click lambda is remembered per onOpen and index, so the same instance survives
        // recomposition while those stay unchanged.
        AsyncImage(
            model = s, contentDescription = null,
            modifier = m.clip(RoundedCornerShape(14.dp)).background(colors.card, RectangleShape)
                .pressable(pressedScale = 0.97f, onLongClick = onMore,
                        onClick = remember(onOpen, index) { { onOpen(index) } }),
            contentScale = ContentScale.Crop)
    }
}
