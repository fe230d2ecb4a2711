/*
 * Holds the immutable video creation form. By default it asks for 16:9, 5 seconds and 720P in Text
 * mode, with no references and no style. The reference cap is derived from the current mode.
 */
package com.calterix.app.ui.create

import android.net.Uri
import com.calterix.app.data.GenerationOptions
import com.calterix.app.data.StyleTemplate

/** 用户在创建页填写的视频表单。 */
data class VideoForm(
    val prompt: String = "",
    val ratio: String = "16:9",
    val duration: Int = 5,
    val mode: GenerationOptions.VideoMode = GenerationOptions.VideoMode.Text,
    val refs: List<Uri> = emptyList(),
    val resolution: String = "720P",
    /** 选中的风格模板。*/
    val style: StyleTemplate? = null,
) {
    /** 当前模式下可添加的参考图数量上限。 */
    val maxRefCount: Int get() = when (mode) {
        // Text mode accepts no references, so the cap is zero.
        GenerationOptions.VideoMode.Text -> 0
        GenerationOptions.VideoMode.Keyframes -> 2
        // This when has no else branch, so each new VideoMode value needs a case here.
        GenerationOptions.VideoMode.Reference -> GenerationOptions.VIDEO_MAX_REFERENCES
    }
}
