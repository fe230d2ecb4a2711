/*
 * Draws a centred placeholder column with full width, 32dp padding and 6dp gaps, holding a tinted
 * drawable icon, a title and a description.
 */
package com.calterix.app.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.calterix.app.ui.theme.HoneyTheme

/** Centred empty view: an icon, a title and a description below it. */
@Composable
fun honeyEmptyState(@DrawableRes icon: Int, title: String, description: String) {
    val colors = HoneyTheme.colors
    Column(
        Modifier.fillMaxWidth().padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // The icon is decorative, with no content description, and takes the tertiary colour like
        // the description.
        Icon(painterResource(icon), null, Modifier.size(40.dp), tint = colors.textTertiary)
        Text(title, color = colors.textPrimary, style = MaterialTheme.typography.titleSmall)
        // The column centres each Text as a whole, but wrapped lines keep the default start
        // alignment inside it.
        Text(description, color = colors.textTertiary, style = MaterialTheme.typography.bodySmall)
    }
}
