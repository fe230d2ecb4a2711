/*
 * Lists the available image models in a sheet. Each row shows the display name, the description,
 * the cost label and whether the model is the current one. Tapping a row the view model accepts as
 * valid makes that model the default and closes the sheet by clearing sheet, while tapping an
 * invalid row does nothing. An empty list shows a placeholder message instead of rows.
 */
package com.calterix.app.ui.create

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.calterix.app.data.displayName
import com.calterix.app.ui.components.SheetRow
import com.calterix.app.ui.theme.HoneyTheme

class ImageModelSheetContent<S>(private val models: State<List<String>>, private val vm: ImageViewModel,
                             private val model: State<String?>, private val sheet: MutableState<S?>) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        if (models.value.isEmpty()) Text("暂无可用模型", color = HoneyTheme.colors.textSecondary, modifier = Modifier.padding(20.dp))
        models.value.forEach { name ->
            val usable = vm.isValidModel(name)
            // The handler is remembered per usable, vm and name, so a change in validity rebuilds
            // it with the new check.
            SheetRow(displayName(name), vm.describeModel(name),
                    name == model.value, vm.getCostLabel(name),
                    remember(usable, vm, name) {
                        {
                            if (usable) {
                                vm.setDefaultModel(name)
                                sheet.value = null
                            }
                        }
                    })
        }
    }
}
