package com.calterix.app.ui.main

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.graphics.GraphicsLayerScope

/** Mode 0 scales the layer up slightly with progress; any other mode fades it in with progress. */
class DrawerFadeLayer(
    val openProgress: Animatable<Float, AnimationVector1D>,
    val mode: Int,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(layer: GraphicsLayerScope) {
        // Every mode other than 0 fades instead. Alpha is clamped to 0..1 in case the animated
        // value leaves that range.
        when (mode) {
            0 -> {
                // Scale runs from 1.0 at progress 0 to 1.04 at progress 1 and is not clamped.
                val scale = openProgress.value * 0.04f + 1f
                layer.scaleX = scale
                layer.scaleY = scale
            }
            else -> layer.alpha = openProgress.value.coerceIn(0f, 1f)
        }
    }
}
