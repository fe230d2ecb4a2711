/*
 * Renders the appearance and data rows of the settings list. The theme and clear-history rows only
 * assign the shared dialog state, so whatever observes that state decides what opens. The
 * clear-cache row acts at once by launching clearCache on the supplied scope.
 */
package com.calterix.app.ui.settings

import android.content.Context
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CleaningServices
import androidx.compose.material.icons.rounded.DarkMode
import androidx.compose.material.icons.rounded.DeleteSweep
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.calterix.app.ui.components.GroupedListItem
import com.calterix.app.ui.theme.ThemeMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import t.v_2

internal class AppearanceAndDataSection(
    private val scope: CoroutineScope,
    private val context: Context,
    private val themeMode: State<ThemeMode>,
    private val dialog: MutableState<SettingsDialog?>,
) {
    @Composable
    operator fun invoke(listSection: v_2) {
        GroupedListItem(
            title = "外观",
            leading = Icons.Rounded.DarkMode,
            trailing = when (themeMode.value) {
                ThemeMode.System -> "跟随系统"
                ThemeMode.Light -> "浅色"
                ThemeMode.Dark -> "深色"
            },
            onClick = { dialog.value = SettingsDialog.Theme },
        )
        GroupedListItem(
            title = "清空对话记录",
            leading = Icons.Rounded.DeleteSweep,
            onClick = { dialog.value = SettingsDialog.ClearHistory },
        )
        GroupedListItem(
            title = "清除缓存",
            leading = Icons.Rounded.CleaningServices,
            showChevron = false,
            onClick = {
                scope.launch {
                    clearCache(context)
                }
            },
        )
    }
}
