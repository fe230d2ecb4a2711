/*
 * Lists each model's approximate remaining quota, formatted for the capability looked up by cap,
 * or a dash when the model reports none.
 */
package com.calterix.app.ui.settings

import androidx.compose.runtime.Composable
import com.calterix.app.data.displayName
import com.calterix.app.data.formatQuota
import com.calterix.app.network.ModelUsage
import com.calterix.app.ui.components.GroupedListItem
import androidx.compose.foundation.layout.ColumnScope

class UsageScreenModelsContent(private val rows: List<ModelUsage>, private val cap: String) {
    @Composable
    fun invoke(scope: ColumnScope) {
        // Only the last row is not selectable: with three rows, indices 0 and 1 pass true and
        // index 2 passes false.
        rows.forEachIndexed { i, m ->
            GroupedListItem(
                title = displayName(m.publicName),
                value = m.approxRemaining?.let { "约 ${formatQuota(findCapabilityByKey(cap), it.toLong())}" } ?: "—",
                expanded = false, selectable = i < rows.lastIndex,
            )
        }
    }
}
