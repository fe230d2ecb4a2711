/*
 * Draws one settings row through GroupedListItem, with the icon picked from a string name by
 * settingsIcon and the colours read from the current HoneyTheme. A destructive row uses the danger
 * colour for both icon and text; otherwise the icon takes the accent and the text the primary text
 * colour. showChevron is passed on as expanded, and a null onClick is passed through as it is.
 */
package com.calterix.app.ui.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Article
import androidx.compose.material.icons.automirrored.rounded.Logout
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.BarChart
import androidx.compose.material.icons.rounded.Build
import androidx.compose.material.icons.rounded.ConfirmationNumber
import androidx.compose.material.icons.rounded.CreditCard
import androidx.compose.material.icons.rounded.DeleteSweep
import androidx.compose.material.icons.rounded.Description
import androidx.compose.material.icons.rounded.History
import androidx.compose.material.icons.rounded.Key
import androidx.compose.material.icons.rounded.Language
import androidx.compose.material.icons.rounded.Link
import androidx.compose.material.icons.rounded.Palette
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material.icons.rounded.ShoppingCart
import androidx.compose.material.icons.rounded.Sync
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import com.calterix.app.ui.components.GroupedListItem
import com.calterix.app.ui.theme.HoneyTheme

/** 设置页的一行：图标按名称取，destructive 时文字和图标用警示色。 */
@Composable
internal fun SettingsRow(
    icon: String,
    title: String,
    subtitle: String? = null,
    showChevron: Boolean = true,
    destructive: Boolean = false,
    onClick: (() -> Unit)? = null,
) {
    // Read from LocalHoneyColors, so the row follows whichever light or dark set the enclosing
    // HoneyTheme provides.
    val colors = HoneyTheme.currentColors()
    GroupedListItem(
        title = title,
        icon = settingsIcon(icon),
        iconTint = if (destructive) colors.danger else colors.accent,
        subtitle = subtitle,
        textColor = if (destructive) colors.danger else colors.textPrimary,
        expanded = showChevron,
        onClick = onClick,
    )
}

/**
 * Matches the exact name, and any name not listed, a misspelling included, falls back to the
 * Settings gear instead of failing. For example, "trash.fill" gives DeleteSweep but "trash" gives
 * the gear. The AutoMirrored icons flip in right-to-left layouts.
 */
private fun settingsIcon(name: String): ImageVector = when (name) {
    "chart.bar.fill" -> Icons.Rounded.BarChart
    "creditcard.fill" -> Icons.Rounded.CreditCard
    "link" -> Icons.Rounded.Link
    "key.fill" -> Icons.Rounded.Key
    "person.fill" -> Icons.Rounded.Person
    "rectangle.portrait.and.arrow.right" -> Icons.AutoMirrored.Rounded.Logout
    "arrow.triangle.2.circlepath" -> Icons.Rounded.Sync
    "ticket.fill" -> Icons.Rounded.ConfirmationNumber
    "paintbrush.fill" -> Icons.Rounded.Palette
    "clock.arrow.circlepath" -> Icons.Rounded.History
    "trash.fill" -> Icons.Rounded.DeleteSweep
    "network" -> Icons.Rounded.Language
    "hammer.fill" -> Icons.Rounded.Build
    "cart.fill" -> Icons.Rounded.ShoppingCart
    "sparkles" -> Icons.Rounded.AutoAwesome
    "doc.text.fill" -> Icons.Rounded.Description
    "doc.plaintext.fill" -> Icons.AutoMirrored.Rounded.Article
    else -> Icons.Rounded.Settings
}
