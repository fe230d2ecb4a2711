/*
 * Shows a fixed notice that no models are available, padded 20dp on every side, in a colour the
 * caller chooses.
 */
package com.calterix.app.ui.chat

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** “暂无可用模型”提示文字，四周留 20dp 边距。 */
internal class ChatScreenEmptyModelsText(private val color: Color) {
    @Composable
    fun show() {
        // The colour is passed by position as the third argument of Text.
        Text(
            "暂无可用模型",
            Modifier.padding(20.dp),
            color
        )
    }
}
