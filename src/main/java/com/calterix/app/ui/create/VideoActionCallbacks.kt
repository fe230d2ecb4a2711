/*
 * Turns each input event into one updateForm copy of the video form, with kind choosing both the
 * field and the cast applied to the incoming value.
 */
package com.calterix.app.ui.create

import android.net.Uri
import com.calterix.app.data.GenerationOptions

/**
 * VideoScreen 的输入回调：按 kind 把收到的值写进 VideoViewModel 的表单。
 */
class VideoActionCallbacks(
    private val viewModel: VideoViewModel,
    private val kind: Int,
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(v: Any?) {
        when (kind) {
            0 -> { val p = v as String; viewModel.updateForm { it.copy(prompt = p) } }
            1 -> { val t = v as String; viewModel.updateForm { it.copy(ratio = t) } }
            // The string must exactly match a VideoMode name, or valueOf throws
            // IllegalArgumentException.
            2 -> { val r = v as String; viewModel.updateForm { it.copy(mode = GenerationOptions.VideoMode.valueOf(r)) } }
            // Kind 3 replaces refs with the whole picked list, while any kind above 4 replaces
            // them with a single Uri.
            3 -> { val picked = v as List<Uri>; viewModel.updateForm { it.copy(refs = picked) } }
            4 -> { val d = v as Int; viewModel.updateForm { it.copy(duration = d) } }
            else -> { val u = v as Uri; viewModel.updateForm { it.copy(refs = listOf(u)) } }
        }
    }
}
