/*
 * Builds grouped, settings-style lists and a top bar. GroupedListSection draws an optional header,
 * a rounded surface card holding the caller's rows, and an optional footer. GroupedListItem fills
 * that card with one row of icon, title, subtitle, trailing value and chevron, followed by a
 * hairline separator. TitleBar puts a back button, a centered title and a slot for trailing
 * actions in a bar below the status bar. All three read colors from HoneyTheme.currentColors() on
 * each composition.
 */
package com.calterix.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBackIos
import androidx.compose.material.icons.automirrored.rounded.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.calterix.app.ui.theme.HoneyTheme

/**
 * Lays out one list row. When the caller passes no tint or text color, the defaults come from the
 * current theme at the call site. A non-null onClick makes the whole row pressable, separator
 * included, and is required for the chevron.
 */
@JvmName("GroupedListItem")
@Composable
fun GroupedListItem(
    title: String,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    iconTint: Color = HoneyTheme.currentColors().accent,
    value: String? = null,
    subtitle: String? = null,
    textColor: Color = HoneyTheme.currentColors().textPrimary,
    expanded: Boolean = true,
    selectable: Boolean = true,
    onClick: (() -> Unit)? = null
) {
    val colors = HoneyTheme.currentColors()
    // The row is wrapped only when onClick is set, so rows without a handler get no press
    // behavior.
    val clickModifier = if (onClick != null) {
        Modifier.pressable(scale = 0.985f, onClick = onClick)
    } else {
        Modifier
    }

    // The caller's modifier is applied before the press modifier, so any padding or size it
    // carries is inside the pressable area.
    Column(modifier = modifier.then(clickModifier)) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 13.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Icon
            icon?.let {
                // The tile behind the icon uses the icon color at 16% alpha, and the icon itself
                // uses the full color.
                Box(
                    modifier = Modifier
                        .size(30.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(iconTint.copy(alpha = 0.16f)),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        it,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = iconTint
                    )
                }
                Spacer(modifier = Modifier.size(12.dp))
            }

            // Title & subtitle
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    title,
                    color = textColor,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyLarge
                )
                // The subtitle may take two lines before ellipsizing, while the title is held to
                // one.
                subtitle?.let {
                    Text(
                        it,
                        color = colors.textSecondary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }

            // Trailing value
            if (value != null) {
                // The value has neither a weight nor an ellipsis. The row measures it before the
                // weighted title column, so a long value shrinks the title rather than itself.
                Text(
                    value,
                    color = colors.textSecondary,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyMedium
                )
            }

            // Chevron
            if (expanded && onClick != null) {
                // The chevron is shown only when expanded is true and onClick is set, so a row
                // that cannot be clicked never shows it.
                Icon(
                    Icons.AutoMirrored.Rounded.KeyboardArrowRight,
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                    tint = colors.textTertiary
                )
            }
        }

        // Separator, inset to line up with the title text
        if (selectable) {
            // The start inset matches where the title text begins. 56dp is the 14dp row padding
            // plus the 30dp icon tile plus the 12dp spacer, and 14dp is the row padding alone. The
            // separator is drawn whenever selectable is true, even on a section's last row.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = if (icon != null) 56.dp else 14.dp)
                    .height(0.5.dp)
                    .background(colors.divider)
            )
        }
    }
}

@Composable
fun GroupedListSection(
    header: String? = null,
    footer: String? = null,
    content: @Composable ColumnScope.() -> Unit
) {
    val colors = HoneyTheme.currentColors()
    // The 16dp horizontal padding insets the card from the screen edges. The header and footer use
    // a 14dp start padding so their text lines up with the rows' own 14dp padding.
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        header?.let {
            Text(
                it,
                modifier = Modifier.padding(start = 14.dp, bottom = 6.dp),
                color = colors.textSecondary,
                style = MaterialTheme.typography.labelMedium
            )
        }
        // Clipping to the 14dp rounded shape keeps row content and separators inside the card's
        // corners.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(colors.surface)
        ) {
            content()
        }
        footer?.let {
            Text(
                it,
                modifier = Modifier.padding(start = 14.dp, top = 6.dp, end = 14.dp),
                color = colors.textTertiary,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

@Composable
fun TitleBar(
    title: String,
    onBack: () -> Unit,
    actions: @Composable () -> Unit = {}
) {
    val colors = HoneyTheme.currentColors()
    // statusBarsPadding comes before height, so the bar is the status bar inset plus 52dp tall,
    // and the inset does not eat into the 52dp.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.background)
            .statusBarsPadding()
            .height(52.dp)
            .padding(horizontal = 6.dp)
    ) {
        // Back button
        iconButton(
            icon = Icons.AutoMirrored.Rounded.ArrowBackIos,
            contentDescription = "返回",
            modifier = Modifier.align(Alignment.CenterStart),
            iconSize = 20.dp,
            onClick = onBack
        )

        // The title is centered on the whole bar, whatever the widths of the back button or the
        // actions.
        Text(
            title,
            modifier = Modifier.align(Alignment.Center),
            color = colors.textPrimary,
            maxLines = 1,
            style = MaterialTheme.typography.titleMedium
        )

        // The actions are wrapped in a Box so they can be pinned to the end edge.
        Box(modifier = Modifier.align(Alignment.CenterEnd)) {
            actions()
        }
    }
}
