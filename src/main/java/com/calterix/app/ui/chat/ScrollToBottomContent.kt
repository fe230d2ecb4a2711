/*
 * Draws a 36dp round down-arrow button with an 8dp shadow as the content of an AnimatedVisibility
 * block. Its click goes to a ChatActionDispatcher built with kind 1 from the coroutine scope and
 * the list state.
 */
package com.calterix.app.ui.chat

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp
import com.calterix.app.ui.components.iconButton
import com.calterix.app.ui.theme.HoneyTheme
import kotlinx.coroutines.CoroutineScope

/**
 * 「回到底部」按钮，作为 AnimatedVisibility 的内容显示。
 */
private class ScrollToBottomContent(
    private val scope: CoroutineScope,
    private val listState: LazyListState,
) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        // Keying remember on scope and listState keeps the same dispatcher across recompositions
        // and builds a new one only when either changes, so the button does not get a new onClick
        // each time.
        iconButton(Icons.Rounded.KeyboardArrowDown, "回到底部", Modifier.shadow(8.dp, CircleShape), 36.dp, containerColor = HoneyTheme.colors.surfaceElevated, onClick = remember(scope, listState) { ChatActionDispatcher(scope, 1, listState) })
    }
}
