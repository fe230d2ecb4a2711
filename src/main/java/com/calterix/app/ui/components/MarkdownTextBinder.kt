/*
 * Applies a color, selectability and rendered markdown to a TextView on each call, and keeps the
 * last rendered markdown on the view's tag.
 */
package com.calterix.app.ui.components

import android.widget.TextView
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import io.noties.markwon.Markwon

/**
 * TextView 的绑定动作：每次都设置颜色与可选择性，markdown 变了才重渲染。
 * 上次渲染的 markdown 记在 TextView 的 tag 上，相等时走下面的快速返回。
 */
class MarkdownTextBinder(
    private val color: Color,
    private val selectable: Boolean,
    private val markdown: String,
    private val renderer: Markwon,
) : (TextView) -> Unit {
    override fun invoke(tv: TextView) {
        tv.setTextColor(color.toArgb())
        tv.setTextIsSelectable(selectable)
        // This is String equality, so a fresh view with a null tag, or a view whose tag holds any
        // other value, falls through to rendering.
        if (tv.tag == markdown) return // 未变，跳过本帧重渲染
        tv.tag = markdown
        renderer.setMarkdown(tv, markdown)
    }
}
