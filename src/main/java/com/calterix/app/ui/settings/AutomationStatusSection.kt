package com.calterix.app.ui.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.BatteryChargingFull
import androidx.compose.material.icons.rounded.SettingsAccessibility
import androidx.compose.runtime.Composable

import com.calterix.app.automation.ToutiaoPublisher
import com.calterix.app.ui.components.GroupedRow
import com.calterix.app.ui.components.ListSection

/**
 * Tapping either row only calls the publisher. The trailing labels change only when the caller
 * passes new flag values.
 */
@Composable
internal fun AutomationStatusSection(
    accessibilityOn: Boolean,
    publisher: ToutiaoPublisher,
    ignoringBatteryOptimizations: Boolean,
) {
    ListSection {
        GroupedRow(
            title = "无障碍服务",
            leadingIcon = Icons.Rounded.SettingsAccessibility,
            trailing = if (accessibilityOn) "已开启" else "未开启",
            onClick = { publisher.openAccessibilitySettings() },
        )
        // This is the last row in the section, so it has no divider.
        GroupedRow(
            title = "允许后台运行",
            leadingIcon = Icons.Rounded.BatteryChargingFull,
            trailing = if (ignoringBatteryOptimizations) "已允许" else "未允许",
            showDivider = false,
            onClick = { publisher.requestIgnoreBatteryOptimizations() },
        )
    }
}
