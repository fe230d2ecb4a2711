/*
 * Picks the light or dark HoneyColors set from a ThemeMode and the device setting, then builds a
 * Material 3 colour scheme from five of its roles so Material components match. It provides the
 * set through LocalHoneyColors, which HoneyTheme.colors and currentColors both read, so any
 * composable under the provider gets the chosen set. Outside any provider they get LightColors,
 * the local's default.
 */
package com.calterix.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/** The app's colour roles; one set for light and one for dark. */
@Immutable
data class HoneyColors(
    val background: Color,
    val surface: Color,
    val surfaceElevated: Color,
    val card: Color,
    val fill: Color,
    val wash: Color,
    val sidebar: Color,
    val popup: Color,
    val scrim: Color,
    val divider: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val textTertiary: Color,
    val accent: Color,
    val accentSoft: Color,
    val onAccent: Color,
    val danger: Color,
    val userBubble: Color,
)

/**
 * accentSoft 0x26FEAE03 is the Primary colour 0xFEAE03 at alpha 0x26 out of 0xFF, about 15
 * percent. The dark set's accentSoft pairs with its own accent the same way, at 0x33, about 20
 * percent.
 */
private val LightColors = HoneyColors(
    background = Color(0xFFF7F6F3),
    surface = Color(0xFFFFFFFF),
    surfaceElevated = Color(0xFFFFFFFF),
    card = Color(0xFFFFFFFF),
    fill = Color(0xFFEFEEEA),
    wash = Color(0xFFF1F0EC),
    sidebar = Color(0xFFF7F6F3),
    popup = Color(0xFFFFFFFF),
    scrim = Color(0xFF000000),
    divider = Color(0x1F000000),
    textPrimary = Color(0xFF1C1B19),
    textSecondary = Color(0xFF6B6A66),
    textTertiary = Color(0xFFA3A19C),
    accent = Honey.Primary,
    accentSoft = Color(0x26FEAE03),
    onAccent = Honey.OnPrimary,
    danger = Color(0xFFE5484D),
    userBubble = Color(0xFFFFEBB8),
)

private val DarkColors = HoneyColors(
    background = Color(0xFF0F0F10),
    surface = Color(0xFF1A1A1C),
    surfaceElevated = Color(0xFF242427),
    card = Color(0xFF1C1C1E),
    fill = Color(0xFF2A2A2D),
    wash = Color(0xFF232326),
    sidebar = Color(0xFF141416),
    popup = Color(0xFF2A2A2D),
    scrim = Color(0xFF000000),
    divider = Color(0x24FFFFFF),
    textPrimary = Color(0xFFF2F1EE),
    textSecondary = Color(0xFFA8A6A1),
    textTertiary = Color(0xFF6E6C68),
    accent = Color(0xFFFFC233),
    accentSoft = Color(0x33FFC233),
    onAccent = Honey.OnPrimary,
    danger = Color(0xFFFF6B6B),
    userBubble = Color(0xFF3A3220),
)

/**
 * As a static local, a change of the provided set recomposes the whole content rather than only
 * its readers. This suits a value that changes only when the mode or the device setting flips.
 */
val LocalHoneyColors = staticCompositionLocalOf { LightColors }

/** System follows the device setting; Dark and Light ignore it. */
@Composable
fun HoneyTheme(mode: ThemeMode, content: @Composable () -> Unit) {
    // As an expression, this when must cover every ThemeMode; isSystemInDarkTheme makes this
    // recompose when the device setting changes.
    val dark = when (mode) {
        ThemeMode.System -> isSystemInDarkTheme()
        ThemeMode.Dark -> true
        ThemeMode.Light -> false
    }
    val colors = if (dark) DarkColors else LightColors
    // Only primary, onPrimary, background, surface and error are mapped; every other Material role
    // keeps the library's default for light or dark.
    val scheme = if (dark) {
        darkColorScheme(primary = colors.accent, onPrimary = colors.onAccent, background = colors.background, surface = colors.surface, error = colors.danger)
    } else {
        lightColorScheme(primary = colors.accent, onPrimary = colors.onAccent, background = colors.background, surface = colors.surface, error = colors.danger)
    }
    MaterialTheme(colorScheme = scheme) {
        CompositionLocalProvider(LocalHoneyColors provides colors, content = content)
    }
}

object HoneyTheme {
    val colors: HoneyColors
        @Composable @ReadOnlyComposable get() = LocalHoneyColors.current

    @Composable
    @ReadOnlyComposable
    fun currentColors(): HoneyColors = LocalHoneyColors.current
}
