/*
 * Shows two settings rows on whether the automation can run: one for the accessibility service and
 * one for exemption from battery optimizations. The caller supplies both flags, and tapping a row
 * hands off to the publisher to open the matching system screen.
 */
package com.calterix.app.ui.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.BatteryChargingFull
import androidx.compose.material.icons.rounded.SettingsAccessibility
import androidx.compose.runtime.Composable

import com.calterix.app.automation.ToutiaoPublisher
import com.calterix.app.ui.components.GroupedListItem
import com.calterix.app.ui.components.GroupedListSection

@Composable
internal fun AutomationStatusSection(
    accessibilityOn: Boolean,
    publisher: ToutiaoPublisher,
    ignoringBatteryOptimizations: Boolean,
) {
    GroupedListSection {
        // The value text comes only from the passed flag, so it changes only when the caller
        // recomposes with a new value.
        GroupedListItem(
            title = "无障碍服务",
            icon = Icons.Rounded.SettingsAccessibility,
            value = if (accessibilityOn) "已开启" else "未开启",
            onClick = { publisher.openAccessibilitySettings() },
        )
        GroupedListItem(
            title = "允许后台运行",
            icon = Icons.Rounded.BatteryChargingFull,
            value = if (ignoringBatteryOptimizations) "已允许" else "未允许",
            selectable = false,
            onClick = { publisher.requestIgnoreBatteryOptimizations() },
        )
    }
}
