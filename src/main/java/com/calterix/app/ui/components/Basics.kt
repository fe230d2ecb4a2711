/*
 * Gives the shared widgets their press feedback and builds the buttons and chips on it. pressable
 * turns press interactions into a boolean, animates a scale target between the given scale and 1,
 * and hands the enabled flag, the animated value and the boolean to a graphics layer. Because
 * combinedClickable drives the same interaction source, the shrink follows real touches.
 * iconButton, chip, iconTextButton and tabItem each chain shape, background and pressable onto the
 * caller's modifier, then lay out an icon and text.
 */
package com.calterix.app.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.calterix.app.ui.theme.Honey
import com.calterix.app.ui.theme.HoneyTheme

/** Click that shrinks the element to [scale] while pressed (PressedScaleLayer draws it). */
@OptIn(ExperimentalFoundationApi::class)
fun Modifier.pressable(
    enabled: Boolean = true,
    scale: Float = 0.96f,
    onLongClick: (() -> Unit)? = null,
    onClick: () -> Unit,
): Modifier = composed {
    // Because composed runs per element, each use site remembers its own interaction source and
    // pressed flag, so two buttons never share press state.
    val interaction = remember { MutableInteractionSource() }
    val pressed = remember { mutableStateOf(false) }
    // Keyed on the remembered source, the collector starts once and runs until the element leaves
    // composition. A Press sets the flag, and any other interaction, such as a release or cancel,
    // clears it.
    LaunchedEffect(interaction) {
        interaction.interactions.collect { pressed.value = it is PressInteraction.Press }
    }
    // With the default scale, a press animates the target from 1 to 0.96 and a release animates it
    // back to 1.
    val animated = animateFloatAsState(if (pressed.value) scale else 1f, label = "pressScale")
    // The indication is null, so no ripple is drawn and the scale is the only visual press
    // feedback.
    graphicsLayer(PressedScaleLayer(enabled, animated, pressed))
        .combinedClickable(interaction, null, enabled, onLongClick = onLongClick, onClick = onClick)
}

/** The same click, for callers that name the scale [pressedScale]. */
fun Modifier.pressable(
    pressedScale: Float,
    enabled: Boolean = true,
    onLongClick: (() -> Unit)? = null,
    onClick: () -> Unit,
): Modifier = pressable(enabled, pressedScale, onLongClick, onClick)

/** Round icon button. */
@JvmName("iconButton")
@Composable
fun iconButton(
    icon: ImageVector,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    size: Dp = 40.dp,
    iconSize: Dp = 22.dp,
    tint: Color = HoneyTheme.colors.textPrimary,
    containerColor: Color = Color.Transparent,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    Box(
        modifier.size(size).clip(CircleShape).background(containerColor)
            .pressable(enabled = enabled, scale = 0.9f, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // When disabled, the tint's alpha is set to 0.4 outright rather than multiplied, so a tint
        // already at alpha 0.2 turns more opaque.
        Icon(icon, contentDescription, Modifier.size(iconSize), tint = if (enabled) tint else tint.copy(alpha = 0.4f))
    }
}

/** Primary pill button on the honey gradient; shows a spinner instead of the text while loading. */
@Composable
fun chip(
    text: String,
    modifier: Modifier = Modifier,
    loading: Boolean = false,
    enabled: Boolean = true,
    icon: ImageVector? = null,
    onClick: () -> Unit,
) {
    // Clicks are off while loading, but the alpha follows only enabled. With enabled=true and
    // loading=true, the chip stays fully opaque, shows the spinner and ignores taps.
    Box(
        modifier.height(48.dp).clip(RoundedCornerShape(24.dp)).background(Honey.gradient)
            .alpha(if (enabled) 1f else 0.45f)
            .pressable(enabled = enabled && !loading, scale = 0.97f, onClick = onClick)
            .padding(horizontal = 20.dp),
        contentAlignment = Alignment.Center,
    ) {
        if (loading) {
            CircularProgressIndicator(Modifier.size(20.dp), color = Honey.OnPrimary, strokeWidth = 2.dp)
        } else {
            // With no icon, the row holds only the text, and the 6dp gap applies only between
            // children that are present.
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                icon?.let { Icon(it, null, Modifier.size(18.dp), tint = Honey.OnPrimary) }
                Text(text, color = Honey.OnPrimary, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyLarge)
            }
        }
    }
}

/** Text button with an optional leading icon. */
@JvmName("iconTextButton")
@Composable
fun iconTextButton(
    text: String,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    contentColor: Color = HoneyTheme.colors.accent,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // CenterHorizontally in the arrangement keeps the icon and text grouped in the middle when the
    // caller makes the row wider than its content.
    Row(
        modifier.clip(RoundedCornerShape(12.dp)).alpha(if (enabled) 1f else 0.45f)
            .pressable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
    ) {
        icon?.let { Icon(it, null, Modifier.size(18.dp), tint = contentColor) }
        Text(text, color = contentColor, fontWeight = FontWeight.Medium, style = MaterialTheme.typography.bodyMedium)
    }
}

/** Option chip with an icon; highlighted once the option holds a value. */
@Composable
fun tabItem(
    label: String,
    modifier: Modifier = Modifier,
    icon: ImageVector,
    hasValue: Boolean = false,
    onClick: () -> Unit,
) {
    val colors = HoneyTheme.colors
    // hasValue switches the icon tint, the background and the label colour together. With no
    // value, the icon uses the secondary colour but the label uses the primary one.
    val tint = if (hasValue) colors.accent else colors.textSecondary
    Row(
        modifier.clip(RoundedCornerShape(16.dp)).background(if (hasValue) colors.accentSoft else colors.fill)
            .pressable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 7.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(5.dp),
    ) {
        Icon(icon, null, Modifier.size(16.dp), tint = tint)
        // The label is limited to one line with the default clip overflow, so a long label is cut
        // off rather than ellipsised.
        Text(label, color = if (hasValue) colors.accent else colors.textPrimary, maxLines = 1, style = MaterialTheme.typography.labelLarge)
    }
}
