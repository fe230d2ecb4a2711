package com.calterix.app.ui.create

import android.net.Uri
import com.calterix.app.data.GenerationOptions
import com.calterix.app.data.StyleTemplate

/** 图片生成模式的输入:提示词 + 高级配置 + 垫图（参考图最多 4 张）。 */
data class ImageForm(
    val prompt: String = "",
    val ratio: String = "1:1",
    val size: String = "2K",
    val count: Int = 1,
    val refs: List<Uri> = emptyList(),
    val style: StyleTemplate? = null,
) {
    /** 还能再添多少张参考图：上限 4 减去模板自带的参考图数，不低于 0。 */
    val remainingRefSlots: Int
        get() = (GenerationOptions.IMAGE_MAX_REFERENCES - (style?.referenceUrls?.size ?: 0)).coerceAtLeast(0)
}
