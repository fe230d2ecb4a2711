package com.calterix.app.ui.viewer

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

/** The detectTransformGestures callback of the viewer: pinch zoom 1x-5x, pan only while zoomed. */
class ZoomGestureHandler(
    val zoomState: MutableFloatState,
    val zoomLevel: MutableState<Offset>,
) : (Offset, Offset, Float, Float) -> Unit {

    override fun invoke(centroid: Offset, pan: Offset, zoom: Float, rotation: Float) {
        val scale = zoomState
        // The new scale is the current scale times the gesture factor, passed along with the
        // bounds 1 and 5.
        scale.floatValue = (scale.floatValue * zoom).coerceIn(1.0f, 5.0f)
        var offset = Offset.Zero
        // At a scale of 1 or less the offset is reset to 0, so an unzoomed view is never left
        // panned.
        if (scale.floatValue > 1.0f) {
            offset = zoomLevel.value + pan
        }
        zoomLevel.value = offset
    }
}
