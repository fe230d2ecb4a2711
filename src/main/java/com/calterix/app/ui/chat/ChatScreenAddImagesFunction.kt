/*
 * Adapts ChatViewModel.addImages to a List<Uri> callback and forwards each list unchanged.
 */
package com.calterix.app.ui.chat

import android.net.Uri

/** `addImages` 的函数引用。 */
private class ChatScreenAddImagesFunction(private val receiver: ChatViewModel) : kotlin.jvm.functions.Function1<List<Uri>, Unit> {
    override fun invoke(p0: List<Uri>) = receiver.addImages(p0)
}
