/*
 * Serves as one callback whose six untyped slots are cast differently depending on kind. For kind
 * 0 it takes a ranged Response and streams its body into a FileChannel at absolute offsets,
 * advancing a shared position and reporting chunk sizes. For any other kind it takes a
 * conversation, selects it in the matching view model, sets the main mode and closes the drawer.
 */
package com.calterix.app.media

import androidx.compose.runtime.MutableState
import com.calterix.app.data.db.ConversationEntity
import com.calterix.app.ui.chat.ChatViewModel
import com.calterix.app.ui.create.ImageViewModel
import com.calterix.app.ui.create.VideoViewModel
import com.calterix.app.ui.main.DrawerController
import com.calterix.app.ui.main.MainMode
import com.calterix.app.ui.main.setModeAndSession
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import kotlin.jvm.internal.Ref
import kotlin.ranges.LongRange
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import okhttp3.Response

/**
 * 两种回调共用的实现：
 *  - kind 为 0：把 HTTP 206 分段响应按偏移写入文件通道，并按写入字节数回报进度
 *  - 其它：打开所选会话，切换到对应的主界面模式并关闭抽屉
 */
class DownloadOrOpenCallback(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val sixth: Any?,
    val kind: Int,
) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                val downloader = first as RangeDownloader
                val position = second as Ref.LongRef
                // Only the range's last value is used, as an inclusive end; the start offset is
                // whatever position holds when the call begins.
                val end = (third as LongRange).last
                val job = fourth as Job?
                val channel = fifth as FileChannel
                val onProgress = sixth as (Long) -> Unit
                val resp = arg as Response
                downloader.checkResponse(resp)
                val code = resp.code
                if (code != 206) {
                    throw IOException("服务器未按分段返回（$code）")
                }
                val body = resp.body ?: throw IOException("空响应")
                val input = body.source().inputStream()
                val buffer = ByteArray(65536)
                // 读到区间末尾（含）为止
                while (position.element <= end) {
                    // This is checked once per chunk, so cancelling the job stops the copy between
                    // writes.
                    job?.ensureActive()
                    // The read never goes past end: with position 100 and end 149 it asks for at
                    // most 50 bytes.
                    val read = input.read(buffer, 0, minOf(65536L, end - position.element + 1L).toInt())
                    // If the body ends early, the loop stops without error and position stays
                    // below end.
                    if (read < 0) {
                        break
                    }
                    val byteBuffer = ByteBuffer.wrap(buffer, 0, read)
                    while (byteBuffer.hasRemaining()) {
                        // A positional write may take fewer bytes than remain, so it repeats,
                        // offsetting by the buffer's advanced position; the channel's own position
                        // is not moved.
                        channel.write(byteBuffer, position.element + byteBuffer.position())
                    }
                    // Position advances only after the whole chunk is written, and onProgress
                    // receives the chunk size rather than a running total.
                    position.element += read.toLong()
                    onProgress(read.toLong())
                }
            }
            else -> {
                val imageViewModel = first as ImageViewModel
                val videoViewModel = second as VideoViewModel
                val chatViewModel = third as ChatViewModel
                val drawer = fourth as DrawerController
                val modeState = fifth as MutableState<MainMode>
                val sessionState = sixth as MutableState<Any?>
                val conv = arg as ConversationEntity
                // Any kind other than image or video, including unknown values, opens in chat
                // mode. The session state is set to null in every branch.
                when (conv.kind) {
                    "image" -> {
                        imageViewModel.selectSession(conv.id)
                        setModeAndSession(modeState, sessionState, MainMode.Image, null)
                    }
                    "video" -> {
                        videoViewModel.selectSession(conv.id)
                        setModeAndSession(modeState, sessionState, MainMode.Video, null)
                    }
                    else -> {
                        chatViewModel.selectConversation(conv.id)
                        setModeAndSession(modeState, sessionState, MainMode.Chat, null)
                    }
                }
                drawer.close()
            }
        }
    }
}
