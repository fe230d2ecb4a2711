package com.calterix.app.ui.settings

import androidx.compose.runtime.Composable
import com.calterix.app.network.ModelUsage
import t.v_2

class UsageScreenPoolsContent(private val rows: List<ModelUsage>) {
    @Composable
    fun invoke(scope: v_2) {
        // Every row except the last draws a divider, and empty rows render nothing.
        rows.forEachIndexed { i, m -> UsageRow(model = m, divider = i < rows.lastIndex) }
    }
}
