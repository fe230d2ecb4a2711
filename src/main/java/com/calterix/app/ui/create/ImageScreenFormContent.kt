package com.calterix.app.ui.create

import O.Y0_2
import O.d0_2
import O.p_2
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PhotoLibrary
import androidx.compose.runtime.remember
import com.calterix.app.data.GenerationOptions
import com.calterix.app.ui.chat.StateSetter
import com.calterix.app.ui.components.tabItem

/** 表单的标签行：风格 / 比例 / 清晰度 / 张数。 */
private class ImageScreenFormContent(
    private val formDelegate: Y0_2,
    private val sheetDelegate: d0_2,
) : (Any?, Any?) -> Any {

    override fun invoke(composerObj: Any?, changedBits: Any?): Any {
        val composer = composerObj as p_2
        val changedAll = (changedBits as Number).toInt()
        // With changedAll = 2 the tabs are skipped only when D() is true; any other low-two-bit
        // value, such as 0 or 3, renders them.
        if (changedAll and 0x3 != 0x2 || !composer.D()) {
            val form = formDelegate.value as ImageForm
            // The style tab falls back to the "风格" placeholder and reports hasValue only once a
            // style is chosen.
            tabItem(
                form.style?.name ?: "风格",
                icon = H3.G_2.n(),
                hasValue = form.style != null,
                onClick = remember { StateSetter(sheetDelegate, 15) },
            )
            // 当前比例不在列表中时抛出 NoSuchElementException
            val ratio = GenerationOptions.imageRatios.first { it.value == form.ratio }
            // For example, value "1:1" with label "X" gives "1:1 X".
            val ratioLabel = "${ratio.value} ${ratio.label}"
            // Each tab hands StateSetter the same sheet delegate with a different number, 15
            // through 18.
            tabItem(ratioLabel, icon = H3.B_2.v(), onClick = remember { StateSetter(sheetDelegate, 16) })
            tabItem("清晰度 ${form.size}", icon = a4.j_2.n(), onClick = remember { StateSetter(sheetDelegate, 17) })
            tabItem(
                "${form.count} 张",
                icon = Icons.Rounded.PhotoLibrary,
                onClick = remember { StateSetter(sheetDelegate, 18) },
            )
        } else {
            composer.R()
        }
        return Unit
    }
}
