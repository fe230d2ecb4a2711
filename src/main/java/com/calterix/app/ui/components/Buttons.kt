package com.calterix.app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.calterix.app.ui.theme.HoneyTheme

/*
 * The names the inspiration screens call the shared buttons by; each one draws the matching
 * widget of Basics.kt.
 */

/** Primary pill button ([chip]). */
@Composable
fun PrimaryButton(text: String, modifier: Modifier = Modifier, icon: ImageVector? = null, onClick: () -> Unit) =
    chip(text, modifier, icon = icon, onClick = onClick)

/** Primary pill button that shows a spinner while [isLoading]. */
@Composable
fun HoneyPrimaryButton(title: String, enabled: Boolean = true, isLoading: Boolean = false, onClick: () -> Unit) =
    chip(title, loading = isLoading, enabled = enabled, onClick = onClick)

/** Text button with an optional leading icon ([iconTextButton]). */
@Composable
fun SecondaryButton(
    text: String,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    color: Color = HoneyTheme.colors.textPrimary,
    onClick: () -> Unit,
) = iconTextButton(text, modifier, icon, color, onClick = onClick)

/** Text button with a leading icon ([iconTextButton]). */
@Composable
fun IconTextButton(text: String, modifier: Modifier, icon: ImageVector, color: Color, onClick: () -> Unit) =
    iconTextButton(text, modifier, icon, color, onClick = onClick)

/** Round icon button ([iconButton]). */
@Composable
fun RoundIconButton(
    icon: ImageVector,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    size: Dp = 40.dp,
    containerColor: Color = Color.Transparent,
    contentColor: Color = HoneyTheme.colors.textPrimary,
    onClick: () -> Unit,
) = iconButton(icon, contentDescription, modifier, size, tint = contentColor, containerColor = containerColor, onClick = onClick)

/** [pressable] under the name the my-shares screen uses. */
fun Modifier.pressClickable(pressedScale: Float = 0.96f, onClick: () -> Unit): Modifier =
    pressable(pressedScale = pressedScale, onClick = onClick)
