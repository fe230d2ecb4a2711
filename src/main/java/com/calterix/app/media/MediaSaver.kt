/*
 * Downloads remote media into files and copies image or video bytes into the shared MediaStore
 * collections. The download methods delegate to one RangeDownloader. The save methods read the
 * whole file into memory off the main thread, pick a MIME type and hand the bytes to insert, which
 * creates the gallery row, writes through the content resolver and removes the row again if the
 * write fails. saveImageFromUrl chains both steps through a temporary cache file.
 */
package com.calterix.app.media

import android.app.Application
import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.IOException
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

/**
 * 媒体下载与保存到系统相册（MediaStore）。
 */
class MediaSaver(private val app: Application, http: OkHttpClient) {
    /**
     * One downloader, built on the supplied client, is shared by every download and save method.
     */
    private val downloader = RangeDownloader(http)

    /** 下载到 dest，进度以 0..1 回报；总长未知时不回报。 */
    suspend fun downloadFile(url: String, dest: File, onProgress: (Float) -> Unit): File =
        downloader.download(url, dest, null, CONNECTIONS) { done, total ->
            if (total > 0) onProgress(done.toFloat() / total)
        }

    /** 分段并发下载到 target。 */
    suspend fun downloadInRanges(
        url: String,
        target: File,
        token: String?,
        onProgress: (Long, Long) -> Unit,
    ): File = downloader.download(url, target, token, CONNECTIONS, onProgress)

    /** 把本地图片存进相册，返回相册条目的 Uri。 */
    suspend fun saveImageFile(file: File, name: String): Uri {
        // The whole file is held in memory, so the memory needed grows with the file size.
        val bytes = withContext(Dispatchers.IO) { file.readBytes() }
        return insert(name, imageMime(bytes), ByteArrayWriter(0, bytes))
    }

    /** 把本地视频存进相册。 */
    suspend fun saveVideoFile(file: File, name: String): Uri {
        val bytes = withContext(Dispatchers.IO) { file.readBytes() }
        return insert(name, "video/mp4", ByteArrayWriter(1, bytes))
    }

    /** 下载网络图片并存进相册。 */
    suspend fun saveImageFromUrl(url: String, name: String): Uri {
        // The nanosecond timestamp keeps saves that run at the same time from sharing a temp file.
        val tmp = File(app.cacheDir, "save-" + System.nanoTime())
        try {
            // Uses a single connection, and progress is ignored.
            downloader.download(url, tmp, null, 1) { _, _ -> }
            val bytes = withContext(Dispatchers.IO) { tmp.readBytes() }
            return insert(name, imageMime(bytes), ByteArrayWriter(2, bytes))
        } finally {
            // Runs even when the download or insert throws, so no temp file is left behind in the
            // cache.
            tmp.delete()
        }
    }

    private suspend fun insert(name: String, mime: String, write: (OutputStream) -> Any?): Uri =
        withContext(Dispatchers.IO) {
            val video = mime.startsWith("video/")
            // For example, image/jpeg gives .jpg, image/png gives .png and video/mp4 gives .mp4.
            val ext = "." + mime.substringAfter('/').replace("jpeg", "jpg")
            val values = ContentValues().apply {
                // The extension is appended only when it is missing. For example, cat becomes
                // cat.jpg, while cat.jpg stays as it is.
                put(MediaStore.MediaColumns.DISPLAY_NAME, if (name.endsWith(ext)) name else name + ext)
                put(MediaStore.MediaColumns.MIME_TYPE, mime)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(
                        MediaStore.MediaColumns.RELATIVE_PATH,
                        (if (video) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES) + "/Honey",
                    )
                    // On API 29 and later the entry stays hidden from other apps until IS_PENDING
                    // is cleared after the write.
                    put(MediaStore.MediaColumns.IS_PENDING, 1)
                }
            }
            val collection = if (video) {
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            } else {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }
            val resolver = app.contentResolver
            val uri = resolver.insert(collection, values) ?: throw IOException("无法写入相册")
            try {
                // A null stream is treated as a failure, so the catch below still removes the
                // inserted row.
                resolver.openOutputStream(uri)?.use { write(it) } ?: throw IOException("无法写入相册")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    resolver.update(uri, ContentValues().apply { put(MediaStore.MediaColumns.IS_PENDING, 0) }, null, null)
                }
            } catch (e: Exception) {
                // Removes the incomplete entry so that a failed save leaves nothing in the
                // gallery, then rethrows to the caller.
                resolver.delete(uri, null, null)
                throw e
            }
            uri
        }

    // PNG、WebP、GIF 按文件头识别，其余按 JPEG 保存。
    private fun imageMime(bytes: ByteArray): String = when {
        // Matches the start of the PNG signature, byte 0x89 followed by P.
        bytes.size > 3 && bytes[0] == 0x89.toByte() && bytes[1] == 'P'.code.toByte() -> "image/png"
        // WebP files carry WEBP at bytes 8 to 11 of their RIFF header, so at least 12 bytes are
        // needed.
        bytes.size > 11 && String(bytes, 8, 4, Charsets.US_ASCII) == "WEBP" -> "image/webp"
        bytes.size > 3 && String(bytes, 0, 3, Charsets.US_ASCII) == "GIF" -> "image/gif"
        else -> "image/jpeg"
    }

    private companion object {
        /** 并发分段数。 */
        const val CONNECTIONS = 4
    }
}
