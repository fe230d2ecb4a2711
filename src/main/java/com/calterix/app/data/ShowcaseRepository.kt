/*
 * Wraps the backend's showcase endpoints for listing public posts, listing one's own posts,
 * reporting, sharing, tracking interactions and withdrawing. Every public method except track runs
 * inside call, which turns a known backend error code into a Chinese message while keeping the
 * status and code. Listing results pass through resolved, so relative media and cover paths become
 * full URLs before callers see them. Sharing reads a local generation's files and parameters
 * through GenerationRepository, builds a multipart form off the main thread, then uploads it on
 * the client's longHttp.
 */
package com.calterix.app.data

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.google.gson.Gson
import com.calterix.app.data.db.GenerationEntity
import com.calterix.app.network.ApiClient
import com.calterix.app.network.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.EMPTY_REQUEST
import java.io.ByteArrayOutputStream
import java.net.URLEncoder

/**
 * 作品广场仓库：后端返回的都是英文 code，统一在这里映射成中文错误提示，
 * 调用侧拿到 [ApiException.message] 直接展示即可。
 */
class ShowcaseRepository(
    private val client: ApiClient,
    private val generations: GenerationRepository,
) {
    /**
     * A single Gson instance is reused to parse list responses and to encode the params form
     * fields.
     */
    private val gson = Gson()

    /** 一页广场作品。 */
    suspend fun listPosts(sort: String, kind: String?, query: String, offset: Int): List<ShowcasePost> = call {
        val path = buildString {
            // Page size is fixed at PAGE and the caller pages by offset, so the second page starts
            // at offset 30.
            append("/cms/showcase?sort=$sort&limit=$PAGE&offset=$offset")
            if (!kind.isNullOrBlank()) append("&kind=$kind")
            // A blank query adds no q parameter; otherwise it is trimmed and URL-encoded, so "red
            // fox " is sent as red+fox.
            if (query.isNotBlank()) {
                append("&q=")
                append(URLEncoder.encode(query.trim(), "UTF-8"))
            }
        }
        gson.fromJson(client.getJson(path), PostList::class.java).items.map { it.resolved() }
    }

    /** 我发布的作品一页 + 计数表（缺省为空）。 */
    suspend fun listMyPosts(kind: String?, offset: Int): MyPostPage = call {
        val page = gson.fromJson(
            client.getJson("/v1/showcase/mine?" + (if (kind != null) "kind=$kind&" else "") + "limit=" + PAGE + "&offset=" + offset),
            MyPostPage::class.java,
        )
        // Gson can leave counts null when the field is missing, so it is replaced with an empty
        // map and the media URLs of each item are resolved.
        MyPostPage(page.items.map { it.resolved() }, page.counts ?: emptyMap())
    }

    /** 举报一篇别人的作品（每人对每篇一次）。 */
    suspend fun reportPost(postId: Long, reason: String) = call {
        // Errors such as reporting one's own post or reporting twice come back as codes that call
        // maps to messages.
        client.postJson("/v1/showcase/posts/$postId/report", body = mapOf("reason" to reason))
    }

    /** 分享一条本地生成记录：图片/视频文件 + 提示词 + 模型参数 + operation_id + 标题。 */
    suspend fun sharePost(entity: GenerationEntity, title: String) = call {
        // Reading files and pulling a video frame block, so the whole form is built on the IO
        // dispatcher.
        val multipart = withContext(Dispatchers.IO) {
            MultipartBody.Builder().setType(MultipartBody.FORM).apply {
                // Any kind other than "video" takes the image branch.
                val isImage = entity.kind != "video"
                if (isImage) {
                    // Only the first result image is shared; with none, the ApiException has no
                    // code, so call keeps its message unchanged.
                    val file = generations.imageFiles(entity).firstOrNull()
                        ?: throw ApiException(0, null, "图片结果不存在")
                    val bytes = file.readBytes()
                    // The MIME type comes from the file's leading bytes, and anything unmatched,
                    // including a file of three bytes or fewer, is sent as image/jpeg.
                    val mime = when {
                        bytes.size > 3 && bytes[0] == 0x89.toByte() && bytes[1] == 'P'.code.toByte() -> "image/png"
                        bytes.size > 11 && bytes[8] == 'W'.code.toByte() && bytes[9] == 'E'.code.toByte() -> "image/webp"
                        bytes.size > 3 && bytes[0] == 'G'.code.toByte() && bytes[1] == 'I'.code.toByte() -> "image/gif"
                        else -> "image/jpeg"
                    }
                    // The upload name follows the subtype, so image/webp gives share.webp.
                    val name = "share." + mime.substringAfter('/')
                    addPart(MultipartBody.Part.createFormData("file", name, bytes.toRequestBody(mime.toMediaType())))
                    // Image params are sent as JSON with ratio and size, and only when the
                    // repository has them.
                    generations.imageParams(entity)?.let { params ->
                        addFormDataPart(
                            "params",
                            gson.toJson(mapOf("ratio" to params.ratio, "size" to params.size)),
                        )
                    }
                } else {
                    // A missing video file stops the share before anything is uploaded.
                    val file = generations.videoFile(entity)
                        ?: throw ApiException(0, null, "视频还没准备好，请稍后再分享")
                    addPart(
                        MultipartBody.Part.createFormData(
                            "file", file.name, file.readBytes().toRequestBody("video/mp4".toMediaType()),
                        ),
                    )
                    // 封面帧：取 0.5 秒附近的关键帧压成 JPEG，取不到就不带封面。
                    runCatching {
                        val retriever = MediaMetadataRetriever()
                        try {
                            retriever.setDataSource(file.absolutePath)
                            val frame = retriever.getFrameAtTime(
                                500_000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC,
                            )
                            frame?.let { bmp ->
                                ByteArrayOutputStream().use { out ->
                                    bmp.compress(Bitmap.CompressFormat.JPEG, 85, out)
                                    out.toByteArray()
                                }
                            }
                        } finally {
                            // Releasing in finally frees the retriever even when setDataSource
                            // throws; runCatching then yields null and the post goes out without a
                            // cover.
                            retriever.release()
                        }
                    }.getOrNull()?.let { coverBytes ->
                        addPart(
                            MultipartBody.Part.createFormData(
                                "cover", "cover.jpg", coverBytes.toRequestBody("image/jpeg".toMediaType()),
                            ),
                        )
                    }
                    // Video params use the keys aspect, duration and resolution, unlike the image
                    // branch.
                    generations.videoParams(entity)?.let { params ->
                        addFormDataPart(
                            "params",
                            gson.toJson(
                                mapOf(
                                    "aspect" to params.ratio,
                                    "duration" to params.duration,
                                    "resolution" to params.resolution,
                                ),
                            ),
                        )
                    }
                }
                // operation_id：优先用记录里的；没有则取图片参数里首个 result 为 0 的分片
                val opId = entity.operationId
                    ?: generations.imageParams(entity)?.parts?.firstOrNull { it.result == 0 }?.operationId
                // When neither the record nor any image part supplies an id, the operation_id
                // field is left out.
                if (opId != null) addFormDataPart("operation_id", opId)
                addFormDataPart("prompt", entity.prompt)
                // A blank title is omitted; a 50-character title is trimmed and cut to its first
                // 40 characters.
                if (title.isNotBlank()) addFormDataPart("title", title.trim().take(40))
            }.build()
        }
        // 上传走 ApiClient 提供的专用 HTTP 客户端。
        client.postJson("/v1/showcase/posts", multipart, client = client.longHttp)
    }

    /** 对作品上报一次互动；失败静默忽略。 */
    suspend fun track(postId: Long, action: String) {
        // Not wrapped in call, and runCatching discards every failure, so callers never see an
        // error from tracking.
        runCatching { client.postJson("/v1/showcase/posts/$postId/$action") }
    }

    /**
     * Withdrawal is a DELETE with an empty body sent through the client's default execution path.
     */
    suspend fun withdrawPost(postId: Long) = call {
        client.executeDefault(
            Request.Builder()
                .url(client.resolveUrl("/v1/showcase/posts/$postId"))
                .delete(EMPTY_REQUEST)
                .build(),
        )
    }

    private fun ShowcasePost.resolved(): ShowcasePost {
        // Blank values become null, paths starting with a slash are resolved against the client's
        // base, and anything else is kept as given.
        fun resolve(raw: String?): String? = when {
            raw.isNullOrBlank() -> null
            raw.startsWith("/") -> client.resolveUrl(raw)
            else -> raw
        }
        // A missing media URL becomes an empty string, while a missing cover stays null.
        return copyWithMedia(resolve(mediaUrl).orEmpty(), resolve(coverUrl))
    }

    /** 把错误码换成中文。 */
    private suspend fun <T> call(block: suspend () -> T): T = try {
        block()
    } catch (e: ApiException) {
        // Codes absent from ERROR_MESSAGES, or a null code, fall back to the original exception
        // message.
        throw ApiException(e.status, e.code, ERROR_MESSAGES[e.code] ?: e.message)
    }

    companion object {
        const val PAGE = 30
        /**
         * Keys are the backend's error codes; values are the text shown to the user.
         */
        private val ERROR_MESSAGES = mapOf(
            "generation_not_found" to "找不到这次生成记录（可能已过期），无法分享",
            "prompt_required" to "缺少提示词，无法分享",
            "file_too_large" to "文件太大，无法分享",
            "unsupported_media_type" to "文件格式不支持",
            "already_shared" to "这件作品已经分享过了",
            "showcase_rate_limited" to "分享太频繁了，请稍后再试",
            "cannot_report_own_post" to "不能举报自己的作品",
            "already_reported" to "你已经举报过这件作品",
            "not_found" to "作品不存在或已下架",
        )
    }
}

/** The repository and client members under the names this file calls them by. */
private fun GenerationRepository.imageFiles(entity: GenerationEntity) = resultFiles(entity)
private fun GenerationRepository.imageParams(entity: GenerationEntity) = imageParamsOf(entity)
private fun GenerationRepository.videoParams(entity: GenerationEntity) = videoParamsOf(entity)
/**
 * Only withdrawPost uses this, passing it the prebuilt DELETE request.
 */
private suspend fun ApiClient.executeDefault(req: Request) = execute(req)
