/*
 * Builds the About group of the settings list: a version row from the build config, an
 * update-check row, and a static notice about AI-generated content. The update row's label
 * combines the latest-update stream with a local checking flag that its click handler receives.
 */
package com.calterix.app.ui.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Bolt
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.SystemUpdate
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.calterix.app.AppContainer
import com.calterix.app.BuildConfig
import com.calterix.app.ui.components.GroupedListItem
import com.calterix.app.ui.collectState
import kotlinx.coroutines.CoroutineScope

/** 关于列表主体：版本信息 + 检查更新 + AI 生成内容提醒。 */
internal class SettingsAboutSectionContent(
    private val container: AppContainer,
    private val scope: CoroutineScope,
    private val dialogDelegate: MutableState<*>,
) {
    @Composable
    fun Content() {
        // 当前版本
        GroupedListItem(
            title = "版本",
            icon = Icons.Rounded.Info,
            value = BuildConfig.VERSION_NAME,
            expanded = false,
        )
        val updateState = container.updates.latest.collectState()
        // Held across recompositions and shared with the click handler created below.
        val checking = remember { mutableStateOf(false) }
        // Checking takes priority over a known update, so with both set the row shows 检查中…; with
        // neither, no value is shown.
        val updateLabel = when {
            checking.value -> "检查中…"
            updateState.value != null -> "新版本 v${updateState.value?.version}"
            else -> null
        }
        GroupedListItem(
            title = "检查更新",
            icon = Icons.Rounded.SystemUpdate,
            value = updateLabel,
            onClick = remember(scope, container) {
                SettingsClickHandler(container, scope, checking)
            },
        )
        GroupedListItem(
            title = "AI 生成内容仅供参考",
            icon = Icons.Rounded.Bolt,
            subtitle = "请注意核实重要信息",
            expanded = false,
            selectable = false,
        )
    }
}
