/*
 * Decorates the chat text field: a Box stacks the placeholder under the field content passed as
 * p0, so the placeholder shows through only while the text is empty.
 */
package com.calterix.app.ui.chat

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.calterix.app.ui.theme.HoneyColors

/** 输入框装饰：输入为空时显示占位文字，再放入输入框本体。 */
private class ChatInputBarContent(
    private val text: String,
    private val placeholder: String,
    private val colors: HoneyColors,
) {
    @Composable
    operator fun invoke(
        p0: @Composable () -> Unit
    ) {
        Box {
            // Only an exactly empty string shows the placeholder, so a single space hides it.
            if (text.isEmpty()) {
                Text(
                    placeholder,
                    color = colors.textTertiary,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
            // Drawn after the placeholder, so the field sits on top of it in the Box.
            p0()
        }
    }
}
