/*
 * Renders a list of bitmaps, read from Compose state, as full-width images stacked inside one
 * grouped list section. Each bitmap becomes a padded image with rounded corners, scaled to the
 * section width and anchored at its top-left corner.
 */
package com.calterix.app.ui.settings

import android.graphics.Bitmap

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import com.calterix.app.ui.components.GroupedListSection
import com.calterix.app.ui.components.pressable

@Composable
internal fun AutomationImagesSection(imagesDelegate: State<List<Bitmap>>) {
    // Reading through the delegate subscribes this composable, so it recomposes whenever the
    // state's list is replaced; an empty list leaves the section with no children.
    val images by imagesDelegate
    GroupedListSection {
        images.forEach { bitmap ->
            val imageBitmap = bitmap.asImageBitmap()
            // The painter is kept across recompositions and rebuilt only when its key differs from
            // the one seen last time.
            val painter = remember(imageBitmap) { BitmapPainter(imageBitmap) }
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .pressable(scale = 0.99f, onClick = {}),
                alignment = Alignment.TopStart,
                contentScale = ContentScale.FillWidth,
            )
        }
    }
}
