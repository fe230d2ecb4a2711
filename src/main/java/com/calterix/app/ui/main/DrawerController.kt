/*
 * Moves a drawer offset between 0 (closed) and width (open) with an Animatable in the given scope.
 * Drags snap to a new value, while open, close and settle spring to an end.
 */
package com.calterix.app.ui.main

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DrawerController(private val scope: CoroutineScope) {
    val offset = Animatable(0f)

    /**
     * The default of 1 keeps progress from dividing by zero before a width is set.
     */
    var width by mutableFloatStateOf(1f)
    private val settleSpec = spring<Float>(
        dampingRatio = 0.86f,
        stiffness = 400f,
    )

    val progress: Float get() = (offset.value / width).coerceIn(0f, 1f)
    /**
     * Reads the target value, so this reports where a running animation will end.
     */
    val isOpen: Boolean get() = offset.targetValue > 0f

    fun open() { scope.launch { offset.animateTo(width, settleSpec) } }
    fun close() { scope.launch { offset.animateTo(0f, settleSpec) } }

    fun dragBy(delta: Float) {
        scope.launch {
            offset.snapTo((offset.value + delta).coerceIn(0f, width))
        }
    }

    fun settle(velocity: Float) {
        val target = when {
            velocity > 700f -> width
            velocity < -700f -> 0f
            // With no fling, the nearer end wins: width 300 and offset 200 give open.
            offset.value > width / 2 -> width
            else -> 0f
        }
        scope.launch { offset.animateTo(target, settleSpec, velocity) }
    }
}
