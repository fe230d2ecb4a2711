/*
 * Shows Markdown inside a Compose layout through an Android TextView, using one remembered Markwon
 * instance per Context.
 */
package com.calterix.app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import io.noties.markwon.Markwon

/** Markdown rendered by Markwon into a TextView; [textSize] is in sp. */
@JvmName("MarkdownText")
@Composable
fun MarkdownText(markdown: String, modifier: Modifier, color: Color, textSize: Float, selectable: Boolean) {
    val context = LocalContext.current
    val markwon = remember(context) { Markwon.create(context) }
    // textSize reaches only the factory, which runs when the view is created, so a later size
    // change does not reach an existing view.
    AndroidView(
        factory = TextViewFactory(textSize),
        modifier = modifier,
        update = MarkdownTextBinder(color, selectable, markdown, markwon),
    )
}
