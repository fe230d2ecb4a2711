/*
 * Shows posted text messages as a pill-shaped banner at the top centre of the screen. One effect
 * collects Toaster.messages and marks the newest text visible, a second hides it after a delay,
 * and AnimatedVisibility slides the banner in and out.
 */
package com.calterix.app.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.calterix.app.ui.theme.HoneyTheme
import kotlinx.coroutines.delay

@Composable
fun ToastHost(applyInsets: Boolean = true) {
    // Not cleared on hide, so the exit animation still draws the old text until a new message
    // replaces it.
    var current by remember { mutableStateOf<String?>(null) }
    var visible by remember { mutableStateOf(false) }
    // Keyed on Unit, so collection runs once for the host's lifetime; new messages replace rather
    // than queue.
    LaunchedEffect(Unit) {
        Toaster.messages.collect { msg ->
            current = msg
            visible = true
        }
    }
    // Hide the toast again after a short display time
    LaunchedEffect(current, visible) {
        if (visible) {
            // A different message changes current, cancelling this delay and restarting 2200 ms;
            // identical text repeated while visible changes no key, so the old timer continues.
            delay(2200)
            visible = false
        }
    }

    // Pass false when a parent already pads for the status bar.
    val inset = if (applyInsets) {
        Modifier
            .fillMaxWidth()
            .windowInsetsPadding(WindowInsets.statusBars)
    } else {
        Modifier.fillMaxWidth()
    }
    Box(modifier = inset.padding(top = 8.dp), contentAlignment = Alignment.TopCenter) {
        // Damping 0.5 makes the spring overshoot; offsets of -it start a full height above.
        AnimatedVisibility(
            visible = visible && current != null,
            enter = slideInVertically(
                animationSpec = spring(dampingRatio = 0.5f),
                initialOffsetY = { -it },
            ) + fadeIn(),
            exit = slideOutVertically(targetOffsetY = { -it }) + fadeOut(),
        ) {
            val tc = HoneyTheme.currentColors()
            // Shadow comes before clip so it draws outside the pill; widthIn caps long messages at
            // 420 dp.
            Text(
                text = current.orEmpty(),
                modifier = Modifier
                    .padding(horizontal = 24.dp)
                    .widthIn(max = 420.dp)
                    .shadow(16.dp, CircleShape)
                    .clip(CircleShape)
                    .background(color = tc.surfaceElevated)
                    .padding(horizontal = 18.dp, vertical = 11.dp),
                color = tc.textPrimary,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}
