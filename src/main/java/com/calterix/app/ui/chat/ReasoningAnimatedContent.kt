/*
 * Holds the reasoning text and theme colours so that a Text showing the reasoning can be given as
 * the content of an AnimatedVisibility block. The text is indented 4dp and offset 6dp from the
 * top, in the secondary text colour at bodySmall size.
 */
package com.calterix.app.ui.chat

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.calterix.app.ui.theme.HoneyColors

/**
 * 推理过程的展开文本，作为 AnimatedVisibility 的内容显示。
 */
private class ReasoningAnimatedContent(
    private val colors: HoneyColors,
    private val reasoning: String,
) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        Text(reasoning, Modifier.padding(start = 4.dp, top = 6.dp), colors.textSecondary, style = MaterialTheme.typography.bodySmall)
    }
}
