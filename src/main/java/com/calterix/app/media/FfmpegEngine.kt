/*
 * Runs ffmpeg through ffmpeg-kit to mux a silent video with a separate audio track, turning
 * ffmpeg-kit's async callback into a cancellable suspend call. The merge tries stream copy first
 * and falls back to AAC re-encoding, and it fails immediately on devices without a supported ABI.
 */
package com.calterix.app.media

import android.os.Build
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.ReturnCode
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.File
import kotlin.coroutines.resume

/**
 * 封装 ffmpeg-kit 的调用。
 */
object FfmpegEngine {

    /**
     * 支持 ffmpeg-kit 原生库的 CPU 架构。
     * 不支持的设备上依赖音视频合并的功能直接返回失败。
     */
    private val SUPPORTED_ABIS = setOf("arm64-v8a", "armeabi-v7a")

    /**
     * Evaluated once on first access; it is true when any ABI the device reports is in the
     * supported set.
     */
    val isAvailable: Boolean by lazy { isDeviceSupported() }

    private fun isDeviceSupported(): Boolean =
        Build.SUPPORTED_ABIS.any { it in SUPPORTED_ABIS }

    /**
     * 异步执行一条 ffmpeg 命令，返回是否成功；协程取消时同时取消对应会话。
     */
    private suspend fun executeFfmpeg(args: List<String>): Boolean = suspendCancellableCoroutine { cont ->
        val session = FFmpegKit.executeWithArgumentsAsync(args.toTypedArray()) { session ->
            if (cont.isActive) {
                // Resumes only while the coroutine is active, so a callback arriving after
                // cancellation is ignored.
                cont.resume(ReturnCode.isSuccess(session.returnCode))
            }
        }
        // Cancelling the coroutine also cancels the ffmpeg session by its id.
        cont.invokeOnCancellation { FFmpegKit.cancel(session.sessionId) }
    }

    /**
     * 合并无声视频 + 外部音频为带声音的视频文件。
     *
     * 先尝试直接复制音频流，失败后再把音频重新编码为 AAC。
     *
     * @param silentVideo 无声视频文件
     * @param audio       音频文件
     * @param output      最终输出文件
     */
    suspend fun mergeVideoAudio(
        silentVideo: File,
        audio: File,
        output: File,
    ): Result<File> {
        if (!isAvailable) {
            return Result.failure(
                UnsupportedOperationException("当前设备架构不支持音视频合并"),
            )
        }
        output.delete()
        // Takes the first video stream of input 0 and the first audio stream of input 1 and copies
        // both. -shortest ends the output with the shorter input.
        val cmdCopy = listOf(
            "-y",
            "-i", silentVideo.absolutePath,
            "-i", audio.absolutePath,
            "-map", "0:v:0",
            "-map", "1:a:0",
            "-c:v", "copy",
            "-c:a", "copy",
            "-shortest",
            output.absolutePath,
        )
        val okCopy = executeFfmpeg(cmdCopy)
        if (okCopy) return Result.success(output)

        // Reached only when the copy fails. Video is still copied while audio is re-encoded at 128
        // kbit/s, and the same output path is overwritten because of -y.
        val cmdAac = listOf(
            "-y",
            "-i", silentVideo.absolutePath,
            "-i", audio.absolutePath,
            "-map", "0:v:0",
            "-map", "1:a:0",
            "-c:v", "copy",
            "-c:a", "aac",
            "-b:a", "128k",
            "-shortest",
            output.absolutePath,
        )
        val okAac = executeFfmpeg(cmdAac)
        if (okAac) return Result.success(output)

        return Result.failure(IllegalStateException("音视频合并失败"))
    }

}
