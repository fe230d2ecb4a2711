/*
 * Turns a stored generation record into a no-argument click handler that forwards reuse or open
 * arguments to one shared callback.
 */
package com.calterix.app.ui.chat

import com.calterix.app.data.db.GenerationEntity

/**
 * 生成记录的操作：kind 0 以记录的类型和 prompt 回调，其他 kind 以记录 id 和 0 回调。
 */
class ReuseOrOpenAction(
    private val callback: (Any?, Any?) -> Unit,
    private val entity: GenerationEntity,
    private val kind: Int,
) : () -> Unit {
    override fun invoke(): Unit = when (kind) {
        // Any kind other than video, including unknown values, maps to QuickAction.Image.
        0 -> callback(
            if (entity.kind == "video") QuickAction.Video else QuickAction.Image,
            entity.prompt,
        )
        else -> callback(entity.id, 0)
    }
}
