/*
 * Scales a graphics layer between 60% and full size as progress rises, pivoting near the left
 * edge: at the top when activated, else at the bottom.
 */
package com.calterix.app.ui.main

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin

class DrawerScaleLayer(
    val progress: Animatable<Float, AnimationVector1D>,
    val activated: Boolean,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(layer: GraphicsLayerScope) {
        // Progress 0 gives 0.6, 0.5 gives 0.8, 1 gives 1.0.
        val scale = progress.value * 0.4f + 0.6f
        layer.scaleX = scale
        layer.scaleY = scale
        layer.transformOrigin = TransformOrigin(0.1f, if (activated) 0f else 1f)
    }
}
