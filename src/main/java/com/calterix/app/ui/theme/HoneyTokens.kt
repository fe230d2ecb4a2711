package com.calterix.app.ui.theme

import androidx.compose.ui.unit.dp

/** Spacing and icon sizes shared by the screens. */
object HoneyTokens {
    object Space {
        val L = 16.dp
    }

    object IconSize {
        val M = 24.dp
    }
}
