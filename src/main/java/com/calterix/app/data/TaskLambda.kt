/*
 * One function object holds four captured values and a kind, and invoke dispatches on the kind.
 * Kind 0 turns a copy of VideoParams with account data into JSON. Kind 1 streams a response body
 * into a part file while reporting progress. Kind 2 fills a lazy list with video items. The
 * fallback restores a showcase post into the video or image form and switches mode. For video
 * posts it hands updateForm a CallbackLambda of kind 2, built from the post's params and parsed
 * duration.
 */
package com.calterix.app.data

import O.d0_2
import c4.a0_2
import com.calterix.app.media.RangeDownloader
import com.calterix.app.ui.create.ImageViewModel
import com.calterix.app.ui.create.`VideoScreenKt$VideoScreen$lambda$36$lambda$28$lambda$27$lambda$26$$inlined$items$default$1`
import com.calterix.app.ui.create.`VideoScreenKt$VideoScreen$lambda$36$lambda$28$lambda$27$lambda$26$$inlined$items$default$2`
import com.calterix.app.ui.create.`VideoScreenKt$VideoScreen$lambda$36$lambda$28$lambda$27$lambda$26$$inlined$items$default$3`
import com.calterix.app.ui.create.`VideoScreenKt$VideoScreen$lambda$36$lambda$28$lambda$27$lambda$26$$inlined$items$default$4`
import com.calterix.app.ui.create.VideoViewModel
import com.calterix.app.ui.main.MainMode
import com.calterix.app.ui.main.switchMode
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import l4.D_2
import u.i_2

class TaskLambda(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val kind: Int,
) : (Any?) -> Any? {
    /**
     * Every branch casts its captured values and argument without checks, so callers must build
     * each instance with the types its kind expects.
     */
    override fun invoke(arg: Any?): Any? = when (kind) {
        0 -> {
            val repo = first as GenerationRepository
            val v = second as VideoParams
            val accountKey = third as String
            val draft = fourth as String
            val loggedIn = arg as Boolean
            // When loggedIn is false, the copy sets images to null, while accountKey and draft are
            // always overwritten with the captured strings before serializing.
            repo.json.toJson(
                v.copy(
                    accountKey = accountKey,
                    draft = draft,
                    images = if (loggedIn) v.images else null,
                ),
            )
        }
        // 把响应体写进 partFile
        1 -> {
            val downloader = first as RangeDownloader
            val partFile = second as File
            val token = third as a0_2?
            val onProgress = fourth as (Long, Long) -> Any?
            val resp = arg as D_2
            downloader.checkResponse(resp)
            val body = resp.o ?: throw IOException("空响应")
            // 响应体的期望字节数；未知（负值）按 0 处理
            val expected = body.c().takeIf { it >= 0 } ?: 0L
            // written grows by each chunk and is reported with expected after every write, so a
            // body of 200000 bytes whose first read fills the 64 KiB buffer reports (65536,
            // 200000).
            var written = 0L
            body.j().a0().use { input ->
                FileOutputStream(partFile).use { out ->
                    val buf = ByteArray(64 * 1024)
                    // The token check runs before every read, so a cancel takes effect at most one
                    // buffer later; a null token never stops the loop.
                    while (true) {
                        if (token != null && !token.a()) throw token.E()   // 已取消 → 抛出取消异常中止
                        val n = input.read(buf)
                        if (n < 0) break
                        out.write(buf, 0, n)
                        written += n
                        onProgress(written, expected)
                    }
                }
            }
            // 读完后用期望长度兜底校验：没收够则判为失败，
            // 而不是把一个截断的半成品当成功。
            if (expected > 0 && written < expected) {
                // With expected at 0, as for an unknown length, this check is skipped, so a short
                // body is accepted.
                throw IOException("连接中断")
            }
            Unit
        }
        // LazyColumn 内容：按列表逐项渲染
        2 -> {
            val items = first as d0_2
            val vm = second as VideoViewModel
            val onContinue = third as (Any?, Any?) -> Any?
            val playUrl = fourth as d0_2
            val listScope = arg as i_2
            // The list is read once here, and the same snapshot feeds the size, the key builder,
            // the content-type builder and the item builder, so all four agree.
            val list = items.value as List<*>
            val key = S2.c_2(29)
            val contentType = `VideoScreenKt$VideoScreen$lambda$36$lambda$28$lambda$27$lambda$26$$inlined$items$default$1`.INSTANCE
            listScope.o(
                list.size,
                `VideoScreenKt$VideoScreen$lambda$36$lambda$28$lambda$27$lambda$26$$inlined$items$default$2`(key, list),
                `VideoScreenKt$VideoScreen$lambda$36$lambda$28$lambda$27$lambda$26$$inlined$items$default$3`(contentType, list),
                W.a(
                    -632812321,
                    true,
                    `VideoScreenKt$VideoScreen$lambda$36$lambda$28$lambda$27$lambda$26$$inlined$items$default$4`(list, vm, onContinue, playUrl),
                ),
            )
            Unit
        }
        // 按作品类型恢复参数并切换到对应模式
        else -> {
            val videoViewModel = first as VideoViewModel
            val imageViewModel = second as ImageViewModel
            val mode = third as d0_2
            val replayRequest = fourth as d0_2
            val post = arg as ShowcasePost
            val params = post.params
            if (post.isVideo) {
                // 视频：duration 可能是数字，也可能是可解析为数字的字符串
                val duration = (params["duration"] as? Number)?.toInt()
                    ?: params["duration"]?.toString()?.toDoubleOrNull()?.toInt()
                // The parsed duration travels as the CallbackLambda's second value. For example,
                // "5.9" becomes 5, and a missing or unparsable value gives null, which keeps the
                // form's current duration.
                videoViewModel.updateForm(CallbackLambda(params, 2, duration))
                switchMode(mode, replayRequest, MainMode.Video, post.prompt)
            } else {
                imageViewModel.updateForm(U2.a(8, params))
                switchMode(mode, replayRequest, MainMode.Image, post.prompt)
            }
            Unit
        }
    }
}
