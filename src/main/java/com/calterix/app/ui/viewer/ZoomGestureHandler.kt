package com.calterix.app.ui.viewer

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.positionChanged

/** The viewer's zoom callback (see [detectZoom]): pinch zoom 1x-5x, pan only while zoomed. */
class ZoomGestureHandler(
    val scale: MutableFloatState,
    val offset: MutableState<Offset>,
) : (Offset, Offset, Float, Float) -> Unit {

    override fun invoke(centroid: Offset, pan: Offset, zoom: Float, rotation: Float) {
        // The new scale is the current scale times the gesture factor, passed along with the
        // bounds 1 and 5.
        scale.floatValue = (scale.floatValue * zoom).coerceIn(1.0f, 5.0f)
        var newOffset = Offset.Zero
        // At a scale of 1 or less the offset is reset to 0, so an unzoomed view is never left
        // panned.
        if (scale.floatValue > 1.0f) {
            newOffset = offset.value + pan
        }
        offset.value = newOffset
    }
}

/**
 * Feeds [handler] the pinches, and the drags while zoomed, and consumes them; at 1x a one-finger drag is left
 * unconsumed, so the pager around the picture turns the page.
 */
suspend fun PointerInputScope.detectZoom(handler: ZoomGestureHandler) = awaitEachGesture {
    awaitFirstDown(requireUnconsumed = false)
    do {
        val event = awaitPointerEvent()
        if (event.changes.size > 1 || handler.scale.floatValue > 1f) {
            handler(event.calculateCentroid(), event.calculatePan(), event.calculateZoom(), 0f)
            event.changes.forEach { if (it.positionChanged()) it.consume() }
        }
    } while (event.changes.any { it.pressed })
}
