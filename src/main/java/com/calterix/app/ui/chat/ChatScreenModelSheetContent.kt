/*
 * Builds the model picker sheet from the models state. An empty list shows the no-models notice.
 * Otherwise each model id becomes a ModelOptionRow with its display name, chat cost, billing label
 * and click callback. The row is marked selected when its id equals the current model value.
 */
package com.calterix.app.ui.chat

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.calterix.app.ui.components.ModelOptionRow
import com.calterix.app.ui.theme.HoneyTheme

/** 模型选择面板内容：没有模型时显示提示，否则每个模型一行。 */
internal class ChatScreenModelSheetContent(
    private val models: androidx.compose.runtime.State<List<String>>,
    private val vm: ChatViewModel,
    private val model: androidx.compose.runtime.State<String>,
    private val showModels: androidx.compose.runtime.MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // No early return is needed, because the loop below draws nothing for an empty list.
        if (models.value.isEmpty()) {
            val textSecondary = HoneyTheme.currentColors().textSecondary
            ChatScreenEmptyModelsText(textSecondary).show()
        }
        for (m in models.value) {
            val supported = vm.isChatModelSupported(m)
            val displayName = com.calterix.app.data.displayName(m)
            val chatCost = vm.getChatCost(m)
            val selected = m == model.value
            val billingLabel = vm.getBillingLabel(m)
            // Remembered per supported flag, view model and id, so each row keeps one callback
            // instance across recompositions.
            val onClick = remember(supported, vm, m) { ModelPickAction(supported, vm, m, showModels, 0) }
            ModelOptionRow(
                displayName,
                chatCost,
                selected,
                billingLabel,
                onClick
            )
        }
    }
}
