package com.calterix.app.ui.settings

import androidx.compose.runtime.Composable
import com.calterix.app.data.displayName
import com.calterix.app.data.formatQuota
import com.calterix.app.network.ModelUsage
import com.calterix.app.ui.components.GroupedListItem
import t.v_2

class UsageScreenModelsContent(private val rows: List<ModelUsage>, private val cap: String) {
    @Composable
    fun invoke(scope: v_2) {
        // Only the last row omits its divider. A null approxRemaining shows a dash. Otherwise it
        // goes through toLong before formatting against cap.
        rows.forEachIndexed { i, m ->
            GroupedListItem(
                title = displayName(m.publicName),
                badge = m.approxRemaining?.let { "约 ${formatQuota(findCapabilityByKey(cap), it.toLong())}" } ?: "—",
                chevron = false, divider = i < rows.lastIndex,
            )
        }
    }
}
