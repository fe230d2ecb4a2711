/*
 * Lays out a side drawer beside full-screen content, sizing the drawer from the available width
 * and passing that pixel width to the controller. Both boxes share one horizontal draggable state
 * that sends deltas to controller.dragBy and calls settle with the fling velocity when a drag
 * ends, so dragging either one moves both. The drawer is translated to offset minus its width and
 * the content to offset, so the two slide as one strip.
 */
package com.calterix.app.ui.main

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.min

@Composable
fun SideDrawerLayout(
    controller: DrawerController,
    drawer: @Composable () -> Unit,
    content: @Composable () -> Unit,
) {
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        val density = LocalDensity.current
        // Dp.Infinity when the width is unbounded
        val screenWidthDp = maxWidth
        // 84% of the width, capped at 340 dp: 360 dp gives 302.4 dp, 600 dp gives 340 dp, and an
        // unbounded width falls back to 340 dp.
        val drawerWidthDp = min(screenWidthDp * 0.84f, 340.dp)
        val drawerWidthPx = with(density) { drawerWidthDp.toPx() }

        // SideEffect runs only after a composition is applied, so the controller never sees a
        // width from a composition that was discarded.
        SideEffect {
            controller.width = drawerWidthPx
        }

        val draggableState = rememberDraggableState { deltaX ->
            controller.dragBy(deltaX)
        }

        // Reading offset inside the graphicsLayer block means offset changes only redraw the layer
        // instead of recomposing the drawer.
        Box(
            modifier = Modifier
                .width(drawerWidthDp)
                .fillMaxHeight()
                .graphicsLayer { translationX = controller.offset.value - drawerWidthPx }
                .draggable(
                    state = draggableState,
                    orientation = Orientation.Horizontal,
                    onDragStopped = { velocity -> controller.settle(velocity) },
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            drawer()
        }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    translationX = controller.offset.value
                    val progress = controller.progress
                    // Round the corners of the content as the drawer opens
                    if (progress > 0f) {
                        clip = true
                        shape = RoundedCornerShape((20 * progress).dp)
                    }
                }
                .draggable(
                    state = draggableState,
                    orientation = Orientation.Horizontal,
                    onDragStopped = { velocity -> controller.settle(velocity) },
                ),
        ) {
            content()
            // Scrim over the content while the drawer is open; tapping it closes the drawer
            if (controller.progress > 0.001f) {
                // The layer alpha scales the 0.38 black, so at progress 0.5 the scrim is about
                // 0.19 opaque.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer { alpha = controller.progress }
                        .background(Color.Black.copy(alpha = 0.38f), RectangleShape)
                        .pointerInput(Unit) {
                            detectTapGestures(onTap = { controller.close() })
                        },
                )
            }
        }
    }
}
