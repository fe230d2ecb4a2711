/*
 * Runs image and video generation records from start to finish. Records are stored through
 * GenerationDao. submit quotes and then sends each one with an idempotency key, waiting and
 * retrying on busy errors, and poll follows it to a terminal status. Results are written under
 * filesDir before the record is marked succeeded. Multi-image records keep per-image state inside
 * paramsJson, so every read-modify-write goes through writeLock via updateImage or edit. Queue and
 * progress text lives only in the notes flow. All background work runs in the injected scope.
 */
package com.calterix.app.data

import android.app.Application
import android.net.Uri
import android.util.Base64
import com.calterix.app.data.db.ConversationEntity
import com.calterix.app.data.db.GenerationDao
import com.calterix.app.data.db.GenerationEntity
import com.calterix.app.data.db.HoneyDatabase
import com.calterix.app.media.ImageEncoder
import com.calterix.app.media.MediaSaver
import com.calterix.app.network.ApiClient
import com.calterix.app.network.ApiException
import com.calterix.app.network.HoneyApi
import com.calterix.app.network.Operation
import com.calterix.app.network.toUserMessage
import com.google.gson.Gson
import image.ValueMapper
import java.io.File
import java.util.Collections
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * 图片、视频生成：会话（kind 为 image / video 的会话）下的记录，报价、提交、轮询、结果落地，
 * 以及启动时恢复、原地重试与删除。
 *
 * 图片记录按张数拆成若干分图（[ImagePart]），每张各自报价、各用一个幂等键提交并轮询；
 * 记录状态由各分图汇总（[GenerationStatusUpdater]）。视频记录整条提交（[RecordSubmitTarget]）。
 */
class GenerationRepository(
    private val app: Application,
    db: HoneyDatabase,
    internal val api: HoneyApi,
    private val client: ApiClient,
    private val accounts: AccountRepository,
    private val settings: AppSettings,
    private val saver: MediaSaver,
    private val scope: CoroutineScope,
) {
    /** 一次提交的落点：整条记录，或多图记录里的一张。 */
    interface SubmitTarget {
        /** 排队、进度提示的键。 */
        val noteKey: String
        /**
         * A null result means the record is gone, and submit then fails instead of sending.
         */
        suspend fun key(): String?
        suspend fun submitted(operationId: String)
        /**
         * This is called after every quote and before the send, so the target sees each quote
         * before any operation id exists.
         */
        suspend fun quoted(quoteId: String)
        suspend fun rotateKey()
    }

    internal val dao: GenerationDao = db.generations
    private val conversations = db.conversations
    internal val gson = Gson()

    /** 正在重试的记录 id。 */
    internal val retryingIds: MutableSet<String> = Collections.synchronizedSet(HashSet())

    // 记录的读改写串行进行，多张分图同时回写时不互相覆盖。
    private val writeLock = Mutex()
    /**
     * Maps a record id, or "id#index" for one image, to its latest queue or progress text; entries
     * are removed once a step finishes.
     */
    private val notes = MutableStateFlow<Map<String, String>>(emptyMap())
    /**
     * These are getters, so each access builds a new File from filesDir; the directories are
     * created only just before a write.
     */
    private val resultsDir get() = File(app.filesDir, "generations")
    private val refsDir get() = File(app.filesDir, "generation-refs")

    /** 启动时继续未完成的生成。 */
    fun resumePending() {
        // Returns at once, and the resume work runs in the repository's scope rather than the
        // caller's.
        scope.launch { resumeUnfinished(scope) }
    }

    // ── 参数 ────────────────

    fun imageParamsOf(entity: GenerationEntity): ImageParams? =
        runCatching { gson.fromJson(entity.paramsJson, ImageParams::class.java) }.getOrNull()

    /**
     * Malformed or mismatched JSON gives null instead of throwing, and callers treat null as
     * nothing to do.
     */
    fun videoParamsOf(entity: GenerationEntity): VideoParams? =
        runCatching { gson.fromJson(entity.paramsJson, VideoParams::class.java) }.getOrNull()

    // ── 会话与查询 ────────────────

    /** 沿用当前会话，没有时按提示词新建一个；返回会话 id。 */
    suspend fun createSession(kind: String, current: String?, prompt: String): String {
        // An existing session is reused and only has its activity time refreshed, so kind and
        // prompt are ignored.
        if (current != null) {
            conversations.touch(current)
            return current
        }
        // The title is the first line of the trimmed prompt, cut to 24 characters. For example, "
        // a cat\nin snow" gives "a cat", and an all-space prompt falls back to the default for its
        // kind.
        val title = prompt.trim().lineSequence().first().take(24)
            .ifBlank { if (kind == "video") "视频" else "图片" }
        val conversation = ConversationEntity(
            id = UUID.randomUUID().toString(), title = title,
            accountKey = settings.getActiveAccountKey(), kind = kind,
        )
        conversations.insert(conversation)
        return conversation.id
    }

    /**
     * A null session yields a single empty list instead of querying.
     */
    fun generationsOf(session: String?): Flow<List<GenerationEntity>> =
        if (session == null) flowOf(emptyList()) else dao.observeForConversation(session)

    suspend fun latestSessionId(kind: String): String? = conversations.findLatestByKind(kind)?.id

    fun observeGeneration(id: String): Flow<GenerationEntity?> = dao.observeById(id)

    /** 各记录（或 "id#张序"）的排队、进度提示。 */
    fun notesFlow(): StateFlow<Map<String, String>> = notes.asStateFlow()

    private fun setNote(key: String, text: String?) {
        // Null removes the key, so finished steps leave no stale text; update applies the change
        // atomically across concurrent coroutines.
        notes.update { if (text == null) it - key else it + (key to text) }
    }

    // ── 提交 ────────────────

    /** 新建图片记录并在后台生成，立即返回记录 id。 */
    fun generateImage(params: ImageParams, uris: List<Uri>, convId: String?): String {
        val id = UUID.randomUUID().toString()
        // At least one part is created even when count is zero or negative; for example, a count
        // of 3 gives three ImageParts, each with its own key.
        val parts = List(params.count.coerceAtLeast(1)) { ImagePart(key = UUID.randomUUID().toString()) }
        val entity = newEntity(id, "image", params.prompt, params.model, gson.toJson(params.copy(parts = parts)), convId)
        // The insert happens inside the launched coroutine, so the returned id may not be in the
        // database yet when the caller receives it.
        scope.launch {
            dao.insert(entity)
            try {
                // References are copied before any submit so that later retries don't depend on
                // the caller's Uri grants; if copying fails, the whole record fails.
                val refs = copyReferences(id, uris)
                updateImage(id) { e, p -> withReferences(refs, this@GenerationRepository, e, p) }
            } catch (t: Throwable) {
                failTask(id, t)
                return@launch
            }
            // On this first run, every index is both a to-do part and a reused part.
            runImageBatch(id, parts.indices.toList(), parts.indices.toSet())
        }
        return id
    }

    /** 新建视频记录并在后台生成，立即返回记录 id；记录入库后调用 [onQueued]。 */
    fun generateVideo(params: VideoParams, uris: List<Uri>, convId: String?, onQueued: () -> Unit): String {
        val id = UUID.randomUUID().toString()
        // Caller Uris are appended as strings, and uploadedReferences is cleared so runVideo
        // uploads them.
        val stored = params.copy(references = params.references + uris.map { it.toString() }, uploadedReferences = null)
        val entity = newEntity(id, "video", params.prompt, params.model, gson.toJson(stored), convId)
        scope.launch {
            dao.insert(entity)
            // onQueued runs only after the insert, so a caller reacting to it can already read the
            // record.
            onQueued()
            runVideo(id, false)
        }
        return id
    }

    /**
     * Every new record starts pending, with its own record-level idempotency key and the currently
     * active account.
     */
    private fun newEntity(id: String, kind: String, prompt: String, model: String, paramsJson: String, convId: String?) =
        GenerationEntity(
            id = id, kind = kind, prompt = prompt, model = model, paramsJson = paramsJson,
            status = "pending", idempotencyKey = UUID.randomUUID().toString(),
            accountKey = settings.getActiveAccountKey(), conversationId = convId,
        )

    /** 报价后提交；服务繁忙（429）时按 [GenerationRepositoryKt.busyRetryDelay] 等待后重来。 */
    private suspend fun submit(
        capability: String,
        request: Map<String, Any>,
        target: SubmitTarget,
        send: suspend (quoteId: String, key: String) -> Operation,
    ): Operation {
        // Each pass re-reads the key and takes a fresh quote, so a key rotated or a record deleted
        // during the wait is picked up.
        while (true) {
            val key = target.key() ?: throw IllegalStateException("任务已删除")
            // The images entry is dropped from the quote request, so reference data goes only with
            // the actual send.
            val quote = accounts.withAuthRetry { api.quote(capability, request - "images") }
            target.quoted(quote.quoteId)
            try {
                val op = accounts.withAuthRetry { send(quote.quoteId, key) }
                target.submitted(op.operationId)
                setNote(target.noteKey, null)
                return op
            } catch (e: ApiException) {
                // Errors for which busyRetryDelay gives null are rethrown. Otherwise the wait, in
                // milliseconds, is shown in seconds (5000 shows 5) before the loop quotes again.
                val wait = GenerationRepositoryKt.busyRetryDelay(e.status, e.code) ?: throw e
                setNote(target.noteKey, e.message + "，${wait / 1000} 秒后自动重试")
                delay(wait)
            }
        }
    }

    /** 轮询到终态；整条记录的轮询同时写进度。 */
    private suspend fun poll(entity: GenerationEntity, operationId: String, noteKey: String, first: Operation?): Operation {
        // When first is given, it is used as the current state, which saves one request right
        // after submit.
        val token = ownerToken(entity)
        var op = first ?: api.operation(operationId, token)
        while (true) {
            op.message?.let { setNote(noteKey, it) }
            // Only whole-record polls, whose note key equals the record id, write progress, with a
            // missing progress counted as 0; "id#index" polls skip this.
            if (noteKey == entity.id) {
                val progress = op.progress ?: 0
                edit(entity.id) { if (it.progress == progress) it else it.copy(progress = progress) }
            }
            // A failed or cancelled operation is returned rather than thrown, and callers decide
            // how to fail; any other status waits POLL_INTERVAL_MS and polls again.
            if (op.isFailedOrCancelled() || op.status == "succeeded") return op
            delay(POLL_INTERVAL_MS)
            op = api.operation(operationId, token)
        }
    }

    // 轮询、取结果都用记录所属账号的令牌。
    private suspend fun ownerToken(entity: GenerationEntity): String =
        settings.getTokenForAccount(entity.accountKey) ?: accounts.ensureToken()

    // ── 图片 ────────────────

    private suspend fun imageRequest(params: ImageParams): Map<String, Any> {
        // References starting with "http" (which includes https) are sent as URLs; anything else
        // is read and inlined as a data URI.
        val images = params.references.map { ref ->
            if (ref.startsWith("http")) ref else ImageEncoder.dataUri(app, Uri.parse(ref))
        }
        // size and ratio are always sent, while images is added only when there is at least one
        // reference.
        return buildMap {
            put("model", params.model)
            put("prompt", params.prompt)
            put("size", params.size)
            put("ratio", params.ratio)
            if (images.isNotEmpty()) put("images", images)
        }
    }

    /** 把参考图复制成本地 JPEG（网络图保留地址），重试时不依赖原 Uri 的读取授权。 */
    private suspend fun copyReferences(id: String, uris: List<Uri>): ArrayList<String> {
        // Local copies are named "<id>-<index>.jpg" in refsDir, the record-id prefix that
        // deleteFiles later matches.
        val refs = ArrayList<String>()
        uris.forEachIndexed { i, uri ->
            if (uri.scheme == "http" || uri.scheme == "https") {
                refs.add(uri.toString())
            } else {
                val bytes = ImageEncoder.jpegBytes(app, uri)
                val file = File(refsDir, "$id-$i.jpg")
                // Only the file write is moved to the IO dispatcher; jpegBytes runs on the
                // caller's dispatcher.
                withContext(Dispatchers.IO) {
                    file.parentFile?.mkdirs()
                    file.writeBytes(bytes)
                }
                refs.add(Uri.fromFile(file).toString())
            }
        }
        return refs
    }

    /** 在写锁内读出记录与图片参数，按 [change] 的结果回写；结果为 null 时不写。 */
    internal suspend fun updateImage(id: String, change: (GenerationEntity, ImageParams) -> Any?): GenerationEntity? =
        writeLock.withLock {
            // A missing record or unparsable params makes the whole update a no-op that returns
            // null.
            val entity = dao.findById(id) ?: return@withLock null
            val params = imageParamsOf(entity) ?: return@withLock null
            (change(entity, params) as GenerationEntity?)?.also { dao.update(it) }
        }

    private suspend fun edit(id: String, change: (GenerationEntity) -> GenerationEntity): GenerationEntity? =
        writeLock.withLock {
            // This takes the same lock as updateImage, so whole-record edits and per-image writes
            // never interleave their read and write.
            dao.findById(id)?.let(change)?.also { dao.update(it) }
        }

    suspend fun submitToPart(id: String, index: Int, change: (ImagePart) -> ImagePart) {
        // An unknown index, or a record without parts, leaves the record unchanged because
        // changePart returns null.
        updateImage(id) { e, p -> changePart(this, index, change, e, p) }
    }

    private suspend fun rollUp(id: String) {
        updateImage(id, GenerationStatusUpdater(this, 1))
    }

    /** 跑多图记录里 [todo] 这些张；[reused] 里的张沿用原幂等键。 */
    suspend fun runImageBatch(id: String, todo: List<Int>, reused: Set<Int>) {
        // A record that no longer exists stops the batch before anything is sent.
        val entity = updateImage(id, GenerationStatusUpdater(this, 0)) ?: return
        val params = imageParamsOf(entity) ?: return
        val request = try {
            imageRequest(params)
        } catch (t: Throwable) {
            todo.forEach { markPartFailed(id, it, t) }
            return
        }
        // coroutineScope waits for every launched part before rollUp, so the final roll-up sees
        // all of their outcomes.
        coroutineScope { launchImagePartTasks(todo, this@GenerationRepository, id, request, reused) }
        rollUp(id)
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun runImagePart(id: String, index: Int, request: Map<String, Any>, reused: Boolean) {
        try {
            submitToPart(id, index, (if (reused) ValueMapper(4) else ValueMapper(5)) as (ImagePart) -> ImagePart)
            // Each part submits through its own PartSubmitTarget, so its quote, key and busy note
            // are tracked per image.
            val op = submit("image", request, PartSubmitTarget(id, index, this)) { quoteId, key ->
                runImageOp(request, key, quoteId)
            }
            resumePart(id, index, op.operationId, op)
        } catch (t: Throwable) {
            // Any failure, from submit or from polling, is confined to this part, and
            // markPartFailed rolls the record up afterwards.
            markPartFailed(id, index, t)
        }
    }

    /** 轮询一张图的任务，成功后把结果存到本地并记到这一张上。 */
    suspend fun resumePart(id: String, index: Int, operationId: String, first: Operation?) {
        // Polling uses this image's own "id#index" note key, so the record's progress column is
        // not touched.
        val entity = dao.findById(id) ?: return
        val op = poll(entity, operationId, "$id#$index", first)
        // A failed operation is thrown to the caller, for example runImagePart, which then marks
        // just this part failed.
        if (op.isFailedOrCancelled()) throw IllegalStateException(failureText(op))
        val paths = saveImages(entity, operationId, index)
        // slot carries the part's first result index across the per-path updates. For example,
        // with 2 existing results and 2 new paths, the first update sets part.result to 2, the
        // second keeps 2, and resultsJson grows to 4 entries.
        val slot = Ref.ObjectRef<Int?>()
        paths.forEach { path -> updateImage(id) { e, p -> updateEntityPart(index, this, slot, path, e, p) } }
        setNote("$id#$index", null)
        rollUp(id)
        // A failed usage refresh is ignored, because the image is already saved.
        runCatching { accounts.refreshUsage() }
    }

    suspend fun markPartFailed(id: String, index: Int, t: Throwable) {
        submitToPart(id, index) { it.copy(status = "failed", error = t.toUserMessage()) }
        setNote("$id#$index", null)
        rollUp(id)
    }

    /**
     * Files are named "<id>-<index>.png", with "-<n>" added after the first item; for example, the
     * third item of part 1 of record r is "r-1-2.png".
     */
    private suspend fun saveImages(entity: GenerationEntity, operationId: String, index: Int): List<String> {
        val result = api.imageResult(operationId, ownerToken(entity))
        return result.data.mapIndexed { n, item ->
            val file = File(resultsDir, "${entity.id}-$index" + (if (n > 0) "-$n" else "") + ".png")
            val b64 = item.b64
            // Inline base64 is decoded and written directly. Otherwise the URL is downloaded with
            // no token, and an item with neither throws.
            if (b64 != null) {
                withContext(Dispatchers.IO) {
                    file.parentFile?.mkdirs()
                    file.writeBytes(Base64.decode(b64, Base64.DEFAULT))
                }
            } else {
                val url = item.url ?: throw IllegalStateException("生成结果为空")
                saver.downloadInRanges(client.resolveUrl(url), file, null) { _, _ -> }
            }
            file.absolutePath
        }
    }

    // ── 视频 ────────────────

    /** 上传参考图、报价、提交、轮询，再把视频下载到本地；[newKey] 为 true 时换新幂等键。 */
    suspend fun runVideo(id: String, newKey: Boolean) {
        // Any failure from upload through download marks the whole record failed through failTask.
        val target = RecordSubmitTarget(id, this)
        try {
            if (newKey) target.rotateKey()
            // A deleted record or unreadable params ends the run with no failure recorded.
            val params = videoParamsOf(dao.findById(id) ?: return) ?: return
            // Existing uploaded URLs are reused, so a retry that kept them doesn't upload the
            // references again.
            val images = params.uploadedReferences ?: uploadReferences(id, params)
            val request = buildMap {
                put("model", params.model)
                put("prompt", params.prompt)
                put("duration_seconds", params.duration)
                params.resolution?.let { put("resolution", it) }
                put("size", params.ratio)
                put("mode", params.mode.name.lowercase())
                params.seed?.let { put("seed", it) }
                if (images.isNotEmpty()) put("images", images)
            }
            val op = submit("video", request, target) { quoteId, key -> api.submitVideo(request, quoteId, key) }
            // The record is read again after submit, so resumeGeneration works from its current
            // stored state.
            resumeGeneration(dao.findById(id) ?: return, op)
        } catch (t: Throwable) {
            failTask(id, t)
        }
    }

    private suspend fun uploadReferences(id: String, params: VideoParams): List<String> {
        // Local references are re-encoded as JPEG and uploaded one at a time; references starting
        // with "http" pass through unchanged.
        val urls = params.references.map { ref ->
            if (ref.startsWith("http")) {
                ref
            } else {
                val bytes = ImageEncoder.jpegBytes(app, Uri.parse(ref))
                accounts.withAuthRetry { api.uploadVideoReference(bytes, "image/jpeg", "reference.jpg") }.url
            }
        }
        // The URLs are written under the lock onto the latest stored params, falling back to
        // params if those no longer parse, so a later runVideo can skip the upload.
        edit(id) { it.copy(paramsJson = gson.toJson((videoParamsOf(it) ?: params).copy(uploadedReferences = urls))) }
        return urls
    }

    private suspend fun downloadVideo(entity: GenerationEntity, operationId: String, op: Operation?): File {
        // The video URL from the final operation is preferred; without one, for example when
        // videoFile re-downloads, operationMedia is asked for it.
        val url = client.resolveUrl(op?.videoUrl ?: api.operationMedia(operationId))
        // 令牌只发给后端自己的地址。
        val token = ownerToken(entity).takeIf { url.startsWith(client.resolveUrl("/")) }
        return saver.downloadInRanges(url, File(resultsDir, "${entity.id}.mp4"), token) { done, total ->
            if (total > 0) setNote(entity.id, "下载中 ${done * 100 / total}%")
        }
    }

    // ── 整条记录 ────────────────

    /** 轮询整条记录的任务到终态，成功后落地结果；失败时抛出。 */
    suspend fun resumeGeneration(entity: GenerationEntity, first: Operation?) {
        // Without an operation id, either from first or stored on the record, there is nothing to
        // poll, and the method returns quietly.
        val operationId = first?.operationId ?: entity.operationId ?: return
        val op = poll(entity, operationId, entity.id, first)
        if (op.isFailedOrCancelled()) throw IllegalStateException(failureText(op))
        // Whole-record images are saved as part 0, giving names such as "<id>-0.png" and
        // "<id>-0-1.png".
        val paths = if (entity.kind == "video") {
            listOf(downloadVideo(entity, operationId, op).absolutePath)
        } else {
            saveImages(entity, operationId, 0)
        }
        // resultsJson is replaced as a whole, and the record is marked succeeded only after every
        // file has been written.
        edit(entity.id) {
            it.copy(
                status = "succeeded", progress = 100, error = null,
                resultsJson = gson.toJson(paths), updatedAt = System.currentTimeMillis(),
            )
        }
        setNote(entity.id, null)
        runCatching { accounts.refreshUsage() }
    }

    /** 没有分图的图片记录：按记录的幂等键提交并轮询；[force] 为 true 时换新键。 */
    suspend fun retryImageWith(id: String, force: Boolean) {
        val target = RecordSubmitTarget(id, this)
        try {
            // The key is rotated before the params are read, so the submit below uses the new key.
            if (force) target.rotateKey()
            val params = imageParamsOf(dao.findById(id) ?: return) ?: return
            val request = imageRequest(params)
            val op = submit("image", request, target) { quoteId, key -> runImageOp(request, key, quoteId) }
            resumeGeneration(dao.findById(id) ?: return, op)
        } catch (t: Throwable) {
            failTask(id, t)
        }
    }

    suspend fun failTask(id: String, t: Throwable) {
        setNote(id, null)
        // A record deleted in the meantime stays deleted, because edit finds nothing to update.
        edit(id) { it.copy(status = "failed", error = t.toUserMessage(), updatedAt = System.currentTimeMillis()) }
    }

    private fun failureText(op: Operation): String = op.message ?: op.error ?: "生成失败"

    // ── 恢复 ────────────────

    /** 已报过价却没拿到任务号：提交可能已到服务端，用原幂等键再提交一次即可接上。 */
    fun needsResume(entity: GenerationEntity): Boolean = entity.quoteId != null

    /**
     * With recover true, the old idempotency key is kept so that a submit which already reached
     * the server is joined rather than repeated; with false, the key is rotated.
     */
    suspend fun finishGeneration(id: String, recover: Boolean) {
        val entity = dao.findById(id) ?: return
        if (entity.kind == "video") runVideo(id, !recover) else retryImageWith(id, !recover)
    }

    suspend fun resumeImageParts(entity: GenerationEntity) {
        val parts = imageParamsOf(entity)?.parts ?: return
        // All resumed parts are awaited before the record is rolled up.
        coroutineScope { resumeBatchParts(parts, this@GenerationRepository, entity) }
        rollUp(entity.id)
    }

    /** 近期成功的视频：本地文件丢了就重新下载。 */
    suspend fun resumeVideo(entity: GenerationEntity) {
        // videoFile returns the file when it exists, and downloads only for a succeeded record
        // that has an operation id.
        videoFile(entity)
    }

    /** 近期成功的图片：本地文件丢了就重新取结果。 */
    suspend fun resumeNonVideo(entity: GenerationEntity) {
        // Nothing is fetched while every recorded path exists; an empty result list also counts as
        // complete.
        if (resultPaths(entity).all { File(it).exists() }) return
        val parts = imageParamsOf(entity)?.parts
        if (parts == null) {
            // Without parts, the record is treated as a single image saved as part 0.
            entity.operationId?.let { saveImages(entity, it, 0) }
        } else {
            parts.forEachIndexed { i, part ->
                val operationId = part.operationId
                // Only succeeded parts with an operation id are fetched again, and each one
                // re-saves all of its items.
                if (part.status == "succeeded" && operationId != null) saveImages(entity, operationId, i)
            }
        }
    }

    // ── 重试 ────────────────

    internal fun withImageModel(params: ImageParams, model: String): (Boolean) -> Any? =
        PersistOrNavigate(this, params, model, 0)

    /**
     * Returns a function of keepUploads: true keeps the uploaded URLs, and false clears them so
     * that runVideo uploads again.
     */
    internal fun applyVideoSettings(prev: VideoParams, model: String, resolution: String): (Boolean) -> Any? =
        { keepUploads -> gson.toJson(prev.copy(model = model, resolution = resolution, uploadedReferences = if (keepUploads) prev.uploadedReferences else null)) }

    /**
     * 原地重试整条记录：[update] 给出新参数（传入设置是否未变），记录回到 pending 后交给 [then]；
     * 设置变了或上次已提交过时，[then] 收到 true，需换新幂等键。
     */
    suspend fun retryInPlace(
        gen: GenerationEntity,
        update: () -> (Boolean) -> Any?,
        model: String,
        sameSettings: Boolean,
        then: suspend (Boolean) -> Unit,
    ) {
        // update must yield a JSON string; the Boolean passed to it is sameSettings.
        val paramsJson = update()(sameSettings) as String
        // Quote, operation and results are cleared so the record restarts from pending; a missing
        // record stops here without calling then.
        edit(gen.id) {
            it.copy(
                model = model, paramsJson = paramsJson, status = "pending", progress = 0, error = null,
                quoteId = null, operationId = null, resultsJson = "[]", updatedAt = System.currentTimeMillis(),
            )
        } ?: return
        // For example, same settings with an earlier operationId gives true (a new key), while
        // same settings with no operation gives false and reuses the key.
        then(!sameSettings || gen.operationId != null)
    }

    /** 多图记录的断点重试：未完成的张或轮询旧任务，或重新提交；换了模型则全部重新提交。 */
    suspend fun retryImageBatch(entity: GenerationEntity, model: String) {
        val params = imageParamsOf(entity) ?: return
        val parts = params.parts ?: return
        val sameModel = model == params.model
        // A model change is written to both the model column and the stored params.
        if (!sameModel) {
            edit(entity.id) { it.copy(model = model, paramsJson = gson.toJson((imageParamsOf(it) ?: params).copy(model = model))) }
        }
        // Succeeded parts are never redone, and if every part has succeeded, nothing changes, not
        // even the status.
        val todo = parts.indices.filter { parts[it].status != "succeeded" }
        if (todo.isEmpty()) return
        val polling = if (sameModel) todo.filter { parts[it].status != "failed" && parts[it].operationId != null } else emptyList()
        val reused = if (sameModel) todo.filter { parts[it].status != "failed" }.toSet() else emptySet()
        updateImage(entity.id, GenerationStatusUpdater(this, 0))
        coroutineScope { launchRetryImageBatch(polling, todo, this@GenerationRepository, entity, parts, reused) }
        rollUp(entity.id)
    }

    // ── 结果文件 ────────────────

    fun resultPaths(g: GenerationEntity): List<String> =
        runCatching { gson.fromJson<List<String>>(g.resultsJson, ResultsTypeToken().type) }.getOrNull().orEmpty()

    /** 已落地的结果文件。 */
    fun resultFiles(g: GenerationEntity): List<File> = resultPaths(g).map(::File).filter { it.exists() }

    /** 本地视频文件；成功的记录缺文件时重新下载，未成功时为 null。 */
    suspend fun videoFile(g: GenerationEntity): File? {
        // A recorded file that still exists is returned before any status check.
        resultPaths(g).firstOrNull()?.let(::File)?.takeIf { it.exists() }?.let { return it }
        val operationId = g.operationId ?: return null
        if (g.status != "succeeded") return null
        return downloadVideo(g, operationId, null)
    }

    // ── 删除 ────────────────

    suspend fun deleteGeneration(id: String) {
        // The files and any server-side cancel are handled before the row is removed, while the
        // record can still be read.
        val entity = dao.findById(id) ?: return
        deleteFiles(entity)
        dao.deleteById(id)
    }

    suspend fun deleteGenerationsInConversation(conversationId: String) {
        // Each record's files are removed before all the rows are deleted in one call.
        dao.findByConversationId(conversationId).forEach { deleteFiles(it) }
        dao.deleteByConversationId(conversationId)
    }

    /** 删除会话及其全部记录。 */
    suspend fun deleteSession(id: String) {
        deleteGenerationsInConversation(id)
        conversations.delete(id)
    }

    private suspend fun deleteFiles(entity: GenerationEntity) {
        // 还在排队或生成的视频先向服务端撤销，释放额度。
        if (entity.kind == "video" && (entity.status == "pending" || entity.status == "running")) {
            // The cancel is keyed by the record's idempotency key, and its failures are ignored so
            // deletion continues.
            runCatching { api.cancelVideoSubmit(entity.idempotencyKey, ownerToken(entity)) }
        }
        withContext(Dispatchers.IO) {
            resultPaths(entity).forEach { File(it).delete() }
            // Removes every reference copy whose name starts with the record id, matching the
            // "<id>-<index>.jpg" names written by copyReferences.
            refsDir.listFiles { f -> f.name.startsWith(entity.id) }?.forEach { it.delete() }
        }
    }

    companion object {
        /**
         * The delay between status polls, in milliseconds (1.5 seconds).
         */
        private const val POLL_INTERVAL_MS = 1500L

        /** 改一张图：把 [change] 作用到第 [index] 张上。 */
        @JvmStatic
        fun changePart(
            repo: GenerationRepository,
            index: Int,
            change: (ImagePart) -> ImagePart,
            entity: GenerationEntity,
            params: ImageParams,
        ): GenerationEntity? {
            // Returns null for a record without parts or for an index out of range, which makes
            // updateImage skip the write.
            val parts = params.parts ?: return null
            val part = parts.getOrNull(index) ?: return null
            val updated = parts.toMutableList().also { it[index] = change(part) }
            return entity.copy(
                paramsJson = repo.gson.toJson(params.copy(parts = updated)),
                updatedAt = System.currentTimeMillis(),
            )
        }

        /** 记下参考图（本地副本或网络地址）。 */
        @JvmStatic
        fun withReferences(
            refs: List<String>,
            repo: GenerationRepository,
            entity: GenerationEntity,
            params: ImageParams,
        ): GenerationEntity = entity.copy(
            paramsJson = repo.gson.toJson(params.copy(references = refs)),
            updatedAt = System.currentTimeMillis(),
        )

        /** 第 [index] 张成功：结果路径追加到记录，这一张记下它第一张结果的序号（也写进 [slot]）。 */
        @JvmStatic
        fun updateEntityPart(
            index: Int,
            repo: GenerationRepository,
            slot: Ref.ObjectRef<Int?>,
            path: String,
            entity: GenerationEntity,
            params: ImageParams,
        ): GenerationEntity? {
            val parts = params.parts ?: return null
            val part = parts.getOrNull(index) ?: return null
            // Each call appends one path, so the record's results grow in call order across all
            // parts.
            val results = repo.resultPaths(entity) + path
            slot.element = part.result ?: (results.size - 1)
            val updated = parts.toMutableList().also {
                it[index] = part.copy(status = "succeeded", result = slot.element, error = null)
            }
            return entity.copy(
                resultsJson = repo.gson.toJson(results),
                paramsJson = repo.gson.toJson(params.copy(parts = updated)),
                updatedAt = System.currentTimeMillis(),
            )
        }
    }
}
