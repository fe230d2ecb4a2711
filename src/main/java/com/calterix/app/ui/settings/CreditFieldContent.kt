/*
 * Lays out the content of a credit amount field: the editable area with a placeholder, then a unit
 * label on the right.
 */
package com.calterix.app.ui.settings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.calterix.app.ui.theme.HoneyColors

// Decoration for the credit input: "0" placeholder while empty, followed by the unit label.
@Composable
internal fun CreditFieldContent(
    c: HoneyColors,
    value: String,
    inner: @Composable () -> Unit,
) {
    Row {
        Box(Modifier.weight(1f)) {
            // The placeholder is drawn first, under inner in the Box, and only while value is
            // empty.
            if (value.isEmpty()) {
                Text("0", color = c.textSecondary)
            }
            inner()
        }
        Text("积分", color = c.textSecondary)
    }
}
