/*
 * Maps one input to a result chosen by the integer kind. The input must already have the type that
 * kind casts to, or a ClassCastException follows.
 */
package com.calterix.app.ui.create

import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import com.calterix.app.data.ShowcasePost
import com.calterix.app.data.db.ConversationEntity
import com.calterix.app.network.LinkParseTask
import com.calterix.app.ui.inspiration.ShareTab
import java.io.File

// 按 kind 分派的一组小函数：标签文字、取 id、状态复制、语义描述、动画过渡等。
class ListItemMapper(private val kind: Int) : (Any?) -> Any {
    override fun invoke(v: Any?): Any = when (kind) {
        // For example, 15 becomes "15 秒".
        0 -> "${v as Int} 秒"      // VideoScreen 时长文字
        1 -> (v as ShowcasePost).id // InspirationScreen
        2 -> (v as ShowcasePost).id // MySharesScreen
        // Returns a copy marked as loading with its error cleared, and the input tab itself is
        // left as it is.
        3 -> (v as ShareTab).copy(loading = true, error = null)
        4 -> {
            (v as SemanticsPropertyReceiver).contentDescription = "菜单"
            Unit
        }
        5 -> fadeIn() togetherWith fadeOut()
        // This is the same cross-fade as kind 5, but with fixed durations of 220 ms in and 160 ms
        // out.
        6 -> fadeIn(tween(220)) togetherWith fadeOut(tween(160))
        7 -> Unit // 空的 graphicsLayer 配置
        8 -> (v as ConversationEntity).id                              // Sidebar
        9 -> Unit
        // This is true only for a path that exists and is a regular file.
        10 -> (v as File).isFile
        else -> (v as LinkParseTask).id
    }
}
