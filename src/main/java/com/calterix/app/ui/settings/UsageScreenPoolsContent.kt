/*
 * Draws one usage row per model, with a divider after every row except the last.
 */
package com.calterix.app.ui.settings

import androidx.compose.runtime.Composable
import com.calterix.app.network.ModelUsage
import androidx.compose.foundation.layout.ColumnScope

class UsageScreenPoolsContent(private val rows: List<ModelUsage>) {
    @Composable
    fun invoke(scope: ColumnScope) {
        rows.forEachIndexed { i, m -> UsageRow(model = m, divider = i < rows.lastIndex) }
    }
}
