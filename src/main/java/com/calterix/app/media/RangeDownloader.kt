/*
 * Downloads a URL into a sibling ".part" file on the IO dispatcher and moves it onto the target
 * only after the transfer finishes. A one-byte Range probe chooses the path. A known total goes to
 * downloadRanges, where up to `connections` coroutines claim ranges from a shared counter and
 * write each range at its offset through one FileChannel. An unknown total goes to downloadSingle,
 * which streams one response. Every request passes through execute, and checkResponse decides
 * which failures stop at once and which are retried.
 */
package com.calterix.app.media

import com.calterix.app.network.ApiException
import com.calterix.app.network.await
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.coroutineContext

/**
 * 分段并发下载器，通过 Range 续传应对网络抖动。
 *
 * 先以 bytes=0-0 探测文件总大小与 Range 支持情况：支持 Range 时切换分片模式，每段带各自的 Range header
 * 单独请求，写入文件的对应偏移；不支持 Range 时回退到单连接顺序下载。
 */
class RangeDownloader(
    http: OkHttpClient,
    private val request: (String) -> Request = { Request.Builder().apply { url(it) }.build() },
    private val partSize: Long = 2L * 1024 * 1024,
    private val maxRetries: Int = 5,
    private val retryDelayMs: Long = 800L,
) {
    // 下载专用 client：超时设为 20 秒
    private val client = http.newBuilder().also {
        it.readTimeout(20L, TimeUnit.SECONDS)
        // 媒体下载走独立 dispatcher，并发上限设为 16
        it.dispatcher(Dispatcher().apply {
            maxRequestsPerHost = 16
        })
    }.build()

    /** 下载到 target；target 已存在且非空时直接返回 */
    suspend fun download(
        url: String,
        target: File,
        token: String?,
        connections: Int,
        onProgress: (Long, Long) -> Unit,
    ): File = withContext(Dispatchers.IO) {
        // A non-empty target counts as finished and no request is made; a zero-length file is
        // downloaded again.
        if (target.exists() && target.length() > 0L) {
            onProgress(target.length(), target.length())
            return@withContext target
        }
        target.parentFile?.mkdirs()
        val tmp = File(target.parentFile, target.name + ".part")
        // Removing a leftover .part file means every call starts from byte zero rather than
        // resuming an earlier run.
        tmp.delete()

        // The probe and every range request are built from this base, so the Authorization header
        // reaches all of them.
        var base = request(url)
        if (token != null) {
            base = base.newBuilder().apply { header("Authorization", "Bearer $token") }.build()
        }

        try {
            val total = probeLength(base)
            if (total == null) {
                downloadSingle(base, tmp, onProgress)
            } else {
                downloadRanges(base, tmp, total, connections, onProgress)
            }
            // When renameTo returns false, the content is copied over the target and the temp file
            // is removed.
            if (!tmp.renameTo(target)) {
                tmp.copyTo(target, overwrite = true)
                tmp.delete()
            }
        } catch (e: Throwable) {
            // Any failure, cancellation included, deletes the partial file before rethrowing.
            tmp.delete()
            throw e
        }
        target
    }

    // A 416 reply, or a success whose Content-Range has no number after the slash, yields null,
    // which download treats as no Range support.
    private suspend fun probeLength(base: Request): Long? = withRetry {
        val probe = base.newBuilder().apply { header("Range", "bytes=0-0") }.build()
        execute(probe) { response ->
            if (response.code == 416) {
                null // Range 不可满足，回退单连接
            } else {
                checkResponse(response)
                // 形如 "bytes 0-0/12345"；缺失时按不支持 Range 处理
                response.header("Content-Range")?.substringAfterLast('/')?.toLongOrNull()
            }
        }
    }

    private suspend fun downloadRanges(
        base: Request, dest: File, total: Long, connections: Int,
        onProgress: (Long, Long) -> Unit,
    ) {
        // Splits the file into inclusive ranges of partSize bytes. For example, a total of
        // 5,242,880 with 2 MiB parts gives 0..2097151, 2097152..4194303 and 4194304..5242879.
        val parts = buildList {
            var offset = 0L
            while (offset < total) {
                val end = minOf(total, offset + partSize) - 1
                add(offset..end)
                offset += partSize
            }
        }
        // done sums bytes across all workers for progress; next is the index of the next unclaimed
        // range.
        val done = AtomicLong(0)
        val next = AtomicInteger(0)
        // The file is sized to total up front, so ranges can be written at their offsets in any
        // order.
        RandomAccessFile(dest, "rw").use { raf ->
            raf.setLength(total)
            val channel = raf.channel
            coroutineScope {
                // No more workers start than there are ranges, and coroutineScope waits for all of
                // them.
                repeat(minOf(connections, parts.size)) {
                    launch {
                        while (true) {
                            // getAndIncrement gives each index to exactly one worker; past the
                            // end, getOrNull returns null and the worker stops.
                            val range = parts.getOrNull(next.getAndIncrement()) ?: break
                            fetchRange(base, range, channel) { n -> onProgress(done.addAndGet(n), total) }
                        }
                    }
                }
            }
        }
    }

    private suspend fun fetchRange(
        base: Request, range: LongRange,
        channel: FileChannel, onChunk: (Long) -> Unit,
    ) {
        // The read loop runs in a non-suspending block, so calling ensureActive on this job
        // between reads is how cancellation is noticed.
        val job = coroutineContext[Job]
        var pos = range.first
        var attempt = 0
        while (pos <= range.last) {
            val start = pos
            try {
                // Each attempt requests only the bytes still missing, so a retry resumes at pos
                // instead of rewriting the range.
                val req = base.newBuilder().apply { header("Range", "bytes=$pos-${range.last}") }.build()
                execute(req) { resp ->
                    checkResponse(resp)
                    val body = resp.body ?: throw IOException("下载响应为空")
                    body.source().inputStream().use { source ->
                        val buf = ByteArray(256 * 1024)
                        val bufferBytes = ByteBuffer.allocateDirect(256 * 1024)
                        while (true) {
                            job?.ensureActive()
                            val n = source.read(buf)
                            if (n <= 0) break
                            bufferBytes.clear()
                            bufferBytes.put(buf, 0, n)
                            bufferBytes.flip()
                            while (bufferBytes.hasRemaining()) {
                                // A positional write leaves the channel's own position untouched,
                                // so workers writing disjoint ranges at once don't shift each
                                // other.
                                pos += channel.write(bufferBytes, pos)
                            }
                            onChunk(n.toLong())
                        }
                    }
                }
                // 分片未填满即断开，抛异常进入重试
                if (pos <= range.last) {
                    throw IOException("连接中断")
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                if (e is ApiException) throw e
                // 本次尝试推进了数据时，不计入连续失败次数
                if (pos > start) attempt = 0
                if (++attempt >= maxRetries) throw (e as? HttpStatusException ?: IOException("网络不稳定，下载失败，请重试", e))
                // With the defaults, the wait grows 800, 1600, 2400, 3200 ms.
                delay(retryDelayMs * attempt)
            }
        }
    }

    internal fun checkResponse(response: Response) {
        val code = response.code
        // For example, a 403 raises ApiException and is never retried, while 408, 429 and 5xx
        // raise HttpStatusException, which the retry loops retry.
        if (code in 400..499 && code != 408 && code != 429) {
            throw ApiException(code, null, "下载链接已失效（$code）")
        }
        if (!response.isSuccessful) {
            throw HttpStatusException(response.code)
        }
    }

    /** 不支持 Range 时的单连接顺序下载 */
    private suspend fun downloadSingle(
        base: Request,
        tmp: File,
        onProgress: (Long, Long) -> Unit,
    ) {
        // A retry restarts from byte zero; FileOutputStream reopens tmp without append and
        // overwrites it.
        withRetry {
            val job = coroutineContext[Job]
            execute(base) { response ->
                checkResponse(response)
                val body = response.body ?: throw IOException("下载响应为空")
                body.source().inputStream().use { source ->
                    FileOutputStream(tmp).use { out ->
                        val buf = ByteArray(256 * 1024)
                        var downloaded = 0L
                        while (true) {
                            job?.ensureActive()
                            val read = source.read(buf)
                            if (read <= 0) break
                            out.write(buf, 0, read)
                            downloaded += read
                            // The total is unknown on this path, so -1 is reported.
                            onProgress(downloaded, -1L)
                        }
                    }
                }
            }
        }
    }

    // use closes the response when block returns or throws, so the body must be fully read inside
    // block.
    suspend fun <T> execute(
        request: Request,
        block: (Response) -> T,
    ): T = client.newCall(request).await().use { response -> block(response) }

    // Runs block up to maxRetries times with growing delays, rethrowing cancellation and
    // ApiException at once and the last error when attempts run out.
    suspend fun <T> withRetry(block: suspend () -> T): T {
        var attempt = 0
        while (true) {
            try {
                return block()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // ApiException 直接抛出，不重试
                if (e is ApiException) throw e
                attempt++
                if (attempt >= maxRetries) throw e
                delay(retryDelayMs * attempt)
            }
        }
    }
}
