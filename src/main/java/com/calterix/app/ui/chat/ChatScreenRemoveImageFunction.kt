/*
 * Adapts ChatViewModel.removeImage to the per-Uri callback used by the thumbnails.
 */
package com.calterix.app.ui.chat

import android.net.Uri

/** `removeImage` 的函数引用。 */
internal class ChatScreenRemoveImageFunction(private val receiver: ChatViewModel) : (Uri) -> Unit {
    override fun invoke(uri: Uri) = receiver.removeImage(uri)
}
