/*
 * Renders one selectable sheet row per theme mode, marking the row whose mode equals the current
 * themeMode value.
 */
package com.calterix.app.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.calterix.app.AppContainer
import com.calterix.app.ui.components.SheetRow
import com.calterix.app.ui.theme.ThemeMode

@Composable
internal fun ThemeSheetContent(
    container: AppContainer,
    themeMode: State<ThemeMode>,
    dialog: MutableState<String?>,
) {
    val modes = listOf(
        ThemeMode.System to "跟随系统",
        ThemeMode.Dark to "深色",
        ThemeMode.Light to "浅色",
    )
    for ((mode, label) in modes) {
        val selected = mode == themeMode.value
        // Remembered per container and mode, so recomposition reuses the handler, and a changed
        // dialog state alone does not rebuild it.
        val onClick = remember(container, mode) { SettingsClickHandler(container, mode, dialog, 2) }
        SheetRow(label = label, selected = selected, onClick = onClick)
    }
}
