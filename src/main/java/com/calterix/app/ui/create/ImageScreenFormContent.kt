/*
 * Draws the tab row for the image form, reading the current ImageForm from formDelegate on every
 * composition. It shows four tabs in a fixed order: style, ratio, size and count. Each tab's click
 * handler is a StateSetter over the shared sheetDelegate, built with its own number from 15 to 18.
 * Each handler is remembered, so one instance is kept across recompositions.
 */
package com.calterix.app.ui.create

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AspectRatio
import androidx.compose.material.icons.rounded.HighQuality
import androidx.compose.material.icons.rounded.Palette
import androidx.compose.material.icons.rounded.PhotoLibrary
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.calterix.app.data.GenerationOptions
import com.calterix.app.ui.chat.StateSetter
import com.calterix.app.ui.components.tabItem

/** 表单的标签行：风格 / 比例 / 清晰度 / 张数。 */
private class ImageScreenFormContent(
    private val formDelegate: State<ImageForm>,
    private val sheetDelegate: MutableState<String?>,
) {

    @Composable
    operator fun invoke() {
            val form = formDelegate.value as ImageForm
            // The style tab shows a placeholder label when no style is chosen, and it is the only
            // tab that passes hasValue.
            tabItem(
                form.style?.name ?: "风格",
                icon = Icons.Rounded.Palette,
                hasValue = form.style != null,
                onClick = remember { StateSetter(sheetDelegate, 15) },
            )
            // 当前比例不在列表中时抛出 NoSuchElementException
            val ratio = GenerationOptions.imageRatios.first { it.value == form.ratio }
            // The label joins the matched ratio's value and label with one space.
            val ratioLabel = "${ratio.value} ${ratio.label}"
            // The remember blocks keep their call order from one composition to the next, so each
            // tab keeps its own StateSetter.
            tabItem(ratioLabel, icon = Icons.Rounded.AspectRatio, onClick = remember { StateSetter(sheetDelegate, 16) })
            tabItem("清晰度 ${form.size}", icon = Icons.Rounded.HighQuality, onClick = remember { StateSetter(sheetDelegate, 17) })
            tabItem(
                "${form.count} 张",
                icon = Icons.Rounded.PhotoLibrary,
                onClick = remember { StateSetter(sheetDelegate, 18) },
            )
    }
}
