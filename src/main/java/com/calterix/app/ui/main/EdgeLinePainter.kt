/*
 * Paints two rounded strokes of one color whose width is converted from dp each draw, so the lines
 * follow the current density and the size of the draw area.
 */
package com.calterix.app.ui.main

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

/** Draws a full-width line along the top edge and a 60%-width line along the bottom edge. */
class EdgeLinePainter(private val color: Color) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        with(drawScope) {
            val strokeWidth = 2.2.dp.toPx()
            // Centering each line half a stroke in from the edge keeps its full width inside the
            // bounds instead of half of it being clipped.
            val halfStroke = strokeWidth / 2
            drawLine(
                color,
                Offset(0f, halfStroke),
                Offset(size.width, halfStroke),
                strokeWidth,
                StrokeCap.Round,
            )
            // Both lines start at x 0, so on a 200 px wide area this one ends at 120 px.
            drawLine(
                color,
                Offset(0f, size.height - halfStroke),
                Offset(size.width * 0.6f, size.height - halfStroke),
                strokeWidth,
                StrokeCap.Round,
            )
        }
    }
}
