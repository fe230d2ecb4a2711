package com.calterix.app.ui.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.SmartToy
import androidx.compose.runtime.Composable
import com.calterix.app.ui.components.GroupedListItem
import androidx.compose.foundation.layout.ColumnScope

/**
 * One row that hands the click to onOpenAutomation; the section holds no state of its own.
 */
internal class AutomationSection(
    private val onOpenAutomation: () -> Unit,
) {
    @Composable
    operator fun invoke(listSection: ColumnScope) {
        GroupedListItem(
            title = "自动发布设置",
            subtitle = "无障碍服务、后台运行与设置教程",
            icon = Icons.Rounded.SmartToy,
            expanded = false,
            onClick = onOpenAutomation,
        )
    }
}
