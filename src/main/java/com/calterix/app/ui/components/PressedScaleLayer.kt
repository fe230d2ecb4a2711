/*
 * Applied as a graphics-layer block: the same animated scale goes on both axes, and the layer is
 * dimmed while pressed.
 */
package com.calterix.app.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

class PressedScaleLayer(
    private val enabled: Boolean,
    private val scale: State<Float>,
    private val pressed: MutableState<Boolean>,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(block: GraphicsLayerScope) {
        block.scaleX = scale.value
        block.scaleY = scale.value
        // Dimming needs both pressed and enabled, while scaling follows the scale state either
        // way.
        block.alpha = if (pressed.value && enabled) 0.85f else 1f
    }
}
