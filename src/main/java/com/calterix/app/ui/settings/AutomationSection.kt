/*
 * Renders a single settings row for automated publishing. The row holds no state of its own, and a
 * click calls the onOpenAutomation callback passed in at construction.
 */
package com.calterix.app.ui.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.SmartToy
import androidx.compose.runtime.Composable
import com.calterix.app.ui.components.GroupedListItem
import t.v_2

internal class AutomationSection(
    private val onOpenAutomation: () -> Unit,
) {
    @Composable
    operator fun invoke(listSection: v_2) {
        GroupedListItem(
            title = "自动发布设置",
            subtitle = "无障碍服务、后台运行与设置教程",
            leading = Icons.Rounded.SmartToy,
            showChevron = false,
            onClick = onOpenAutomation,
        )
    }
}
