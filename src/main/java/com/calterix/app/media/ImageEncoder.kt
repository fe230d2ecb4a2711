/*
 * Decodes an image Uri on the IO dispatcher, passing maxSide to DownsampleListener, then
 * compresses the bitmap to JPEG. It can also return the bytes as a base64 data URI.
 */
package com.calterix.app.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.util.Base64
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 将本地图片 Uri 压缩并转成 data:image/jpeg;base64,... 串。
 */
object ImageEncoder {

    /** 默认生成 "data:image/jpeg;base64,XXXX" 格式 */
    suspend fun dataUri(context: Context, uri: Uri): String {
        val bytes = jpegBytes(context, uri)
        // NO_WRAP keeps the base64 text on one line, so the data URI has no embedded newlines.
        return "data:image/jpeg;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    /** 解码 → 缩放 → 压缩 JPEG，字节数不保证上限 */
    suspend fun jpegBytes(
        context: Context,
        uri: Uri,
        maxSide: Int = 1536,
        quality: Int = 88,
    ): ByteArray = withContext(Dispatchers.IO) {
        val source = ImageDecoder.createSource(context.contentResolver, uri)
        val bmp = ImageDecoder.decodeBitmap(source, DownsampleListener(maxSide))
        ByteArrayOutputStream().use { out ->
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, out)
            // The bitmap is recycled as soon as compress returns, because the JPEG bytes are
            // already in the stream.
            bmp.recycle()
            out.toByteArray()
        }
    }
}
