/*
 * Holds the accent colours: Primary and OnPrimary are public, while Gold and Amber only feed the
 * three-stop gradient.
 */
package com.calterix.app.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

object Honey {
    private val Gold = Color(0xFFFFD23F)
    val Primary = Color(0xFFFEAE03)
    private val Amber = Color(0xFFFF8A00)
    val OnPrimary = Color(0xFF1F1604)
    val gradient: Brush = Brush.linearGradient(listOf(Gold, Primary, Amber))
}
