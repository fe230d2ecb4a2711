/*
 * Builds the IntOffset for a popup: 8 dp right of the rounded left edge of buttonBounds, at the
 * rounded fabOffsetY, using the constructor's density rather than the passed scope.
 */
package com.calterix.app.ui.main

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

class DrawerOffsetProvider(
    private val buttonBounds: Rect,
    private val density: Density,
    private val fabOffsetY: Float,
) : (Density) -> IntOffset {
    override fun invoke(scope: Density): IntOffset {
        val left = buttonBounds.left.roundToInt()
        // With density 2 and left 100.4, x is 16 + 100 = 116.
        return IntOffset(with(density) { 8.dp.roundToPx() } + left, fabOffsetY.roundToInt())
    }
}
