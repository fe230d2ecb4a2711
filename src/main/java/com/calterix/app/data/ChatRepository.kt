/*
 * Keeps chat conversations and messages in the local database, streams assistant replies into
 * them, and carries out the image and video tool calls that a reply requests. send saves attached
 * images as JPEG files, inserts the user message and calls startReply, which keeps one cancellable
 * job per conversation in jobs. streamReply writes the growing reply into one assistant row.
 * runTool parses a tool call, plans the generation, fetches a price quote, waits for the user's
 * decision through the single approval slot, then submits the generation and inserts a card
 * message. buildContext turns the stored messages back into the model payload and labels every
 * usable image 图1, 图2 and so on, so tool arguments can refer to them.
 */
package com.calterix.app.data

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.calterix.app.data.db.ConversationEntity
import com.calterix.app.data.db.GenerationEntity
import com.calterix.app.data.db.HoneyDatabase
import com.calterix.app.data.db.MessageEntity
import com.calterix.app.media.ImageEncoder
import com.calterix.app.network.ChatMessageDto
import com.calterix.app.network.ChatStream
import com.calterix.app.network.HoneyApi
import com.calterix.app.network.ToolCall
import com.calterix.app.network.UsageResp
import com.calterix.app.network.toUserMessage
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs

/** AI 对话：本地消息表 + 账户内模型目录的流式推理；通过工具调用驱动出图/视频。 */
class ChatRepository(
    private val context: Context,
    internal val db: HoneyDatabase,
    private val settings: AppSettings,
    private val stream: ChatStream,
    internal val accounts: AccountRepository,
    internal val models: ModelRepository,
    private val generations: GenerationRepository,
    private val api: HoneyApi,
    private val scope: CoroutineScope,
) {
    private val gson = Gson()
    /**
     * One reply job per conversation id. startReply replaces the entry, and stopStreaming removes
     * and cancels it.
     */
    internal val jobs = ConcurrentHashMap<String, Job>()
    /**
     * Ids of conversations marked as streaming. stopStreaming removes the id here as well as from
     * jobs.
     */
    internal val _streaming = MutableStateFlow<Set<String>>(emptySet())
    val streaming: StateFlow<Set<String>> = _streaming.asStateFlow()

    /**
     * Holds at most one pending confirmation card. A newer awaitApproval overwrites it, and an
     * older waiter can then only time out as Deny, because resolveApproval matches only the
     * current id.
     */
    private val _approval = MutableStateFlow<MediaApproval?>(null)

    val conversations: Flow<List<ConversationEntity>> = db.conversations.observeAll()

    fun observeMessages(conversationId: String): Flow<List<MessageEntity>> =
        db.messages.observeByConversationId(conversationId)

    /** 新建对话，返回其 id。 */
    suspend fun createConversation(title: String, model: String?, systemPrompt: String? = null): String {
        val id = UUID.randomUUID().toString()
        db.conversations.insert(
            ConversationEntity(
                id = id, title = title,
                model = model, systemPrompt = systemPrompt, accountKey = settings.getActiveAccountKey(),
            )
        )
        return id
    }

    suspend fun deleteConversation(id: String) {
        // Cancels any running reply first, so it stops writing messages into the conversation
        // while its rows are being removed.
        stopStreaming(id)
        // Attachment paths exist only in the message rows' JSON, so the files must be deleted
        // before the rows are.
        deleteChatFiles(db.messages.getByConversationId(id))
        generations.deleteGenerationsInConversation(id)
        db.messages.deleteByConversationId(id)
        db.conversations.delete(id)
    }

    /**
     * Deletes each attachment file and ignores the result of File.delete.
     */
    private suspend fun deleteChatFiles(messages: List<MessageEntity>) {
        withContext(Dispatchers.IO) {
            messages.forEach { m ->
                attachmentsOf(m).forEach { File(it).delete() }
            }
        }
    }

    suspend fun deleteAll() {
        // Stops every reply that is still running before the tables are cleared.
        jobs.keys.forEach { stopStreaming(it) }
        db.conversations.getChatIds().forEach { generations.deleteGenerationsInConversation(it) }
        db.messages.deleteAll()
        db.conversations.deleteAllChats()
        withContext(Dispatchers.IO) {
            // Removes the whole chat image directory at once instead of going through each
            // message's attachments.
            File(context.filesDir, CHAT_IMAGE_DIR).deleteRecursively()
        }
    }

    suspend fun deleteGeneration(id: String) {
        generations.deleteGeneration(id)
        db.messages.deleteByGenerationId(id)
    }

    suspend fun renameConversation(id: String, title: String) {
        // Titles are trimmed, and a blank title becomes "新对话".
        db.conversations.rename(id, title.trim().ifBlank { "新对话" })
    }

    suspend fun setPinned(id: String, pinned: Boolean) {
        db.conversations.setPinned(id, pinned)
    }

    fun stopStreaming(conversationId: String) {
        // Does nothing if the conversation has no job.
        jobs.remove(conversationId)?.cancel()
        _streaming.update { it - conversationId }
    }

    suspend fun markInterruptedAsError() {
        db.messages.markInterruptedAsError()
    }

    /**
     * 发送一条用户消息并触发 AI 回复（流式）。返回会话 id。
     * 附图先存成本地文件。
     */
    suspend fun send(
        conversationId: String?,
        text: String,
        model: String?,
        imageUris: List<Uri>,
    ): String {
        val trimmed = text.trim()
        // 先把附图转成持久文件路径
        val messageId = UUID.randomUUID().toString()
        // Images are saved under the new message id before the conversation or message exists, so
        // their file names follow the pattern messageId-index.jpg.
        val persisted = imageUris.mapIndexed { index, uri ->
            saveChatImage(messageId, index, uri)
        }
        // A new conversation takes its title from the first line of the text, cut to 24
        // characters, so "你好\n世界" gives "你好". An empty string still yields one empty line, so
        // first() does not throw, and a blank seed gives "图片".
        val cid = conversationId ?: run {
            val seed = trimmed.lineSequence().first().take(24)
            val title = seed.ifBlank { "图片" }
            createConversation(title, null)
        }
        // Attachments are stored as a JSON array of absolute file paths, which attachmentsOf reads
        // back.
        db.messages.insert(
            MessageEntity(
                id = messageId, conversationId = cid, role = "user",
                content = trimmed, attachments = gson.toJson(persisted),
            )
        )
        db.conversations.touch(cid)
        // startReply is not suspending. The reply runs in scope after send has already returned
        // the id.
        startReply(cid, model)
        return cid
    }

    /** 基于末条用户消息重新生成上一条回复。 */
    suspend fun regenerate(conversationId: String, model: String?) {
        val messages = db.messages.getByConversationId(conversationId)
        // An empty conversation returns without starting a reply.
        val last = messages.lastOrNull() ?: return
        // Only a plain text reply is discarded. If the last message is a generation card or a user
        // message, it is kept and a new reply is started on the same history.
        if (last.role == "assistant" && last.generationId == null) {
            // 末条是 agent 的文字回复（非出图卡片）：丢弃后基于前文重来
            db.messages.deleteById(last.id)
        }
        startReply(conversationId, model)
    }

    fun startReply(conversationId: String, model: String?) {
        // Cancels the previous reply, so each conversation has at most one reply job.
        stopStreaming(conversationId)
        // The job is created lazily, stored in jobs and only then started, so it is already in the
        // map when its body begins to run.
        val job = scope.launch(start = CoroutineStart.LAZY) {
            runStartReply(conversationId, model)
        }
        jobs[conversationId] = job
        job.start()
    }

    /**
     * Turns a failed usage refresh into a failed Result instead of throwing it.
     */
    internal suspend fun AccountRepository.refreshUsageQuietly(): Result<UsageResp?> =
        runCatching { refreshUsage() }

    /**
     * 流式拿模型回复：content/reasoning 分别累积，流中定期落库。
     * 失败时把已收到的部分存成 error 态并返回 null；被取消时先收尾落库再抛出。
     */
    internal suspend fun streamReply(
        conversationId: String,
        model: String,
        history: List<ChatMessageDto>,
        tools: List<Map<String, Any?>>?,
    ): Reply? {
        // The assistant row is inserted empty with status streaming before any chunk arrives, so
        // it can be updated in place.
        val messageId = UUID.randomUUID().toString()
        db.messages.insert(
            MessageEntity(
                id = messageId,
                conversationId = conversationId,
                role = "assistant",
                content = "",
                status = "streaming",
                model = model,
            )
        )
        val assistantBuilder = StringBuilder()
        val reasoningBuilder = StringBuilder()
        var toolCalls: List<ToolCall> = emptyList()
        // Starting at 0 means the first chunk is written at once, because now minus 0 is far above
        // the interval.
        var lastFlush = 0L
        try {
            // toolCalls ends up holding the list returned by the last stream.chat call inside
            // withAuthRetry.
            accounts.withAuthRetry {
                toolCalls = stream.chat(model, history, tools) { content, reasoning ->
                    assistantBuilder.append(content)
                    reasoningBuilder.append(reasoning)
                    val now = System.currentTimeMillis()
                    // Limits database writes to one every 60 ms. If chunks arrive at T, T+30 and
                    // T+70, only T and T+70 are written; the T+30 text goes out with the T+70
                    // write.
                    if (now - lastFlush >= FLUSH_INTERVAL_MS) {
                        lastFlush = now
                        db.messages.updateContent(
                            messageId,
                            assistantBuilder.toString(),
                            reasoningBuilder.toString(),
                            "streaming",
                            null,
                        )
                    }
                }
            }
            // A reply made only of tool calls would leave an empty bubble, so its row is deleted.
            // A Reply with empty content is still returned.
            if (toolCalls.isNotEmpty() && assistantBuilder.isBlank()
                && reasoningBuilder.isBlank()
            ) {
                db.messages.deleteById(messageId)
            } else {
                db.messages.updateContent(
                    id = messageId,
                    content = assistantBuilder.toString(),
                    reasoningContent = reasoningBuilder.toString(),
                    status = "done", error = null,
                )
            }
            return Reply(assistantBuilder.toString(), toolCalls)
        } catch (e: CancellationException) {
            // NonCancellable lets the final write run even though the coroutine is cancelled. The
            // partial text is kept as done, not as error, and rethrowing the exception lets the
            // cancellation continue.
            withContext(NonCancellable) {
                db.messages.updateContent(
                    messageId,
                    assistantBuilder.toString(),
                    reasoningBuilder.toString(),
                    "done",
                    null,
                )
            }
            throw e
        } catch (t: Throwable) {
            db.messages.updateContent(
                messageId,
                assistantBuilder.toString(),
                reasoningBuilder.toString(),
                "error",
                t.toUserMessage(),
            )
            return null
        }
    }

    // ---- 对话 agent：生图 / 视频 ----

    /** 页面订阅这个 Flow 来展示确认卡片。 */
    val approval: StateFlow<MediaApproval?> = _approval.asStateFlow()

    /** 用户对确认卡点了结果。 */
    fun resolveApproval(id: String, decision: ApprovalDecision) {
        // Only the card currently shown can be resolved. Stale ids are ignored, and so is a card
        // whose decision is null.
        val pending = _approval.value
        if (pending != null && pending.id == id) pending.decision?.complete(decision)
    }

    /** 挂出确认卡并等用户点；超时按拒绝处理。 */
    suspend fun awaitApproval(
        conversationId: String,
        text: ChatAgent.ApprovalText,
        prompt: String,
    ): ApprovalDecision {
        val pending = MediaApproval(UUID.randomUUID().toString(), conversationId, text.title, text.lines, prompt)
        // Replaces any card already shown.
        _approval.value = pending
        try {
            // If no click comes within 10 minutes, the timeout returns null and the result is
            // Deny. A card with a null decision also yields null, so it is denied at once.
            return withTimeoutOrNull(APPROVAL_TIMEOUT_MS) { pending.decision?.await() } ?: ApprovalDecision.Deny
        } finally {
            // compareAndSet clears the slot only if it still holds this card, so a newer card from
            // another call is not removed.
            _approval.compareAndSet(pending, null)
        }
    }

    /** 执行一次工具调用，返回回给模型的文字结果。 */
    internal suspend fun runTool(conversationId: String, call: ToolCall, turn: Turn): String {
        // Any other tool name gives a null kind, so the arguments are never parsed and the error
        // text is returned.
        val kind = when (call.name) {
            "image_generate" -> ChatAgent.Kind.Image
            "video_generate" -> ChatAgent.Kind.Video
            else -> null
        }
        val args = kind?.let {
            // Blank arguments count as "{}". JSON that does not parse, or that is not an object,
            // gives null.
            runCatching { JsonParser.parseString(call.arguments.ifBlank { "{}" }).asJsonObject }.getOrNull()
        }
        val media = if (kind != null && args != null) {
            val prompt = (ChatAgent.readString(args, "prompt") ?: "").trim()
            // The "images" array comes first and a single "image" is the fallback. Each reference
            // becomes 图 plus its first run of digits, so "图片3" or "3" becomes "图3". A reference
            // with no digits is kept as it is, trimmed.
            val images = ChatAgent.readStringArray(args, "images").ifEmpty {
                ChatAgent.readString(args, "image")?.let { listOf(it) } ?: emptyList()
            }.map { raw ->
                // 引用统一成"图N"
                Regex("\\d+").find(raw)?.let { "图" + it.value } ?: raw.trim()
            }
            val imageRoles = ChatAgent.readStringArray(args, "imageRoles")
            val aspectRatio = ChatAgent.readString(args, "aspectRatio")
            // "2k" becomes "2K", the form used in the resolution checks.
            val resolution = ChatAgent.readString(args, "resolution")?.uppercase(Locale.ROOT)
            // A duration of 5.6 rounds to 6. A value that is not numeric gives null instead of
            // failing the call.
            val duration = runCatching {
                args.get("durationSeconds")?.let { Math.round(it.asDouble).toInt() }
            }.getOrNull()
            ChatAgent.MediaCall(kind, prompt, images, imageRoles, aspectRatio, resolution, duration)
        } else {
            null
        }
        // Every string returned from runTool is the tool result that goes back to the model, not
        // an exception.
        if (media == null) {
            return "没有 ${call.name} 这个工具，或参数不是 JSON。只能用 image_generate / video_generate。"
        }

        // A trusted conversation skips the confirmation card further down. It is also passed to
        // checkCall, which can return a rejection text.
        val trusted = conversationId in trustedChats
        turn.checks.checkCall(media, trusted)?.let { return it }
        // Video needs the account to offer at least one resolution.
        if (media.kind == ChatAgent.Kind.Video && !models.hasResolutions()) {
            return "当前套餐未开放视频生成。告诉用户升级套餐后才能生成视频，不要再调用 video_generate。"
        }

        // For keyframe videos the images go in first-frame, last-frame order. The list is reversed
        // when imageRoles begins with last_frame or has first_frame second, so images [图1, 图2]
        // with roles [last_frame, first_frame] become [图2, 图1].
        val labels = if (media.kind == ChatAgent.Kind.Video
            && ChatAgent.classifyVideoUse(media) == ChatAgent.VideoUse.Keyframes
        ) {
            val roles = media.imageRoles
            if (roles.getOrNull(0) != "last_frame" && roles.getOrNull(1) != "first_frame") {
                media.images
            } else {
                media.images.reversed()
            }
        } else {
            media.images
        }
        // Each label must resolve to a file that exists. The first one that does not ends the call
        // with a message to the model, and nothing is submitted.
        val refs = ArrayList<Uri>(labels.size)
        for (label in labels) {
            refs.add(
                imageUri(turn.images[label])
                    ?: return "图片 ${label} 还没准备好（生成中、失败或文件丢了），换一张或先问用户。"
            )
        }

        val plan = planGeneration(media, refs)
        // A failed or timed-out quote gives a null price. The card is then shown without a price
        // and says that no quote was available.
        val price = runCatching {
            withTimeoutOrNull(QUOTE_TIMEOUT_MS) { api.quote(plan.capability, plan.quoteRequest) }
        }.getOrNull()?.maxAmount?.let { formatAmount(it) }

        val mode = ChatAgent.describeMode(media)
        val priceText = price?.let { "，最多约 ${it}" } ?: ""
        val title = if (media.kind == ChatAgent.Kind.Video) {
            "助手想生成 1 段 ${media.clampedDurationSeconds} 秒视频（${mode.label}${priceText}）"
        } else {
            "助手想生成 1 张图片（${mode.label}${priceText}）"
        }
        val lines = listOf(
            "生成方式：${mode.label}（${mode.detail}）",
            "${plan.resolution} · ${plan.ratioLabel}",
            if (price != null) {
                "费用按实际结算，在套餐额度内时先扣额度。"
            } else {
                "费用按实际用量结算（暂时拿不到报价），在套餐额度内时先扣额度。"
            },
        )
        val text = ChatAgent.ApprovalText(title, lines)

        // A trusted conversation is allowed at once, without showing a card.
        val decision = if (trusted) {
            ApprovalDecision.AllowOnce
        } else {
            awaitApproval(conversationId, text, media.prompt)
        }
        if (decision == ApprovalDecision.Deny) {
            // Records the refusal on the turn checks and returns the fixed denial text to the
            // model.
            turn.checks.markDenied()
            return ChatAgent.DENIED_REASON
        }
        if (decision == ApprovalDecision.AllowAlways) {
            // Moves the id to the end of the list and keeps only the last 200. With [a, b, c] and
            // b, the list becomes [a, c, b].
            saveTrustedChats((trustedChats - conversationId + conversationId).takeLast(200))
        }
        // submit returns the new generation id, and a card message pointing to it goes into the
        // conversation.
        val generationId = plan.submit(refs, conversationId)
        addCard(conversationId, generationId)
        turn.checks.markSubmitted()
        return "已提交生成（${ChatAgent.describeMode(media).label}），结果会以卡片直接显示在对话里。用一句话告诉用户正在生成" +
            (if (media.kind == ChatAgent.Kind.Video) "（视频一般要几分钟）" else "") +
            "，然后结束这次回复；这一轮不要再提交。"
    }

    /** 往对话里插一张生成卡片。 */
    suspend fun addCard(conversationId: String, generationId: String) {
        // A card row has empty content and a generationId. buildContext turns it into a bracketed
        // note instead of sending it as text.
        db.messages.insert(
            MessageEntity(
                id = UUID.randomUUID().toString(),
                conversationId = conversationId,
                role = "assistant",
                content = "",
                generationId = generationId,
            )
        )
        db.conversations.touch(conversationId)
    }

    /** 对已有的生成卡重来：失败的原地重试，其余按当前可用的模型/分辨率另起一张。 */
    suspend fun retryGeneration(generation: GenerationEntity) {
        // A generation that is not tied to a conversation is ignored.
        val conversationId = generation.conversationId ?: return
        if (generation.kind == "video") {
            val params = generations.videoParamsOf(generation) ?: return
            // Keeps the old model if it is still available, otherwise uses the resolved video
            // model, and finally the fixed default.
            val model = params.model.takeIf { models.isAvailable(Capability.Video, it) }
                ?: models.resolveModel(Capability.Video)
                ?: "honey-video-2.5-flash"
            val allowedResolutions = models.getResolutions()
            val allowed = GenerationOptions.getVideoResolutionsForModel(model)
            // Keeps the old resolution only if both the account and the model allow it. Otherwise
            // it takes the first model resolution the account allows, and finally 720P.
            val resolution = params.resolution?.takeIf { it in allowedResolutions && it in allowed }
                ?: allowed.firstOrNull { it in allowedResolutions }
                ?: "720P"
            // A failed task is retried in place with no new card. Any other status starts a new
            // generation and adds a new card.
            if (generation.status == "failed") {
                generations.retryVideoTask(generation, model, resolution)
                return
            }
            // The saved reference strings are parsed back into Uris and passed as frames, while
            // the copied params carry an empty reference list.
            val generationId = generations.generateVideo(
                params.copy(model = model, references = emptyList(), resolution = resolution),
                params.references.map { Uri.parse(it) },
                conversationId,
            ) { }
            addCard(conversationId, generationId)
        } else {
            val params = generations.imageParamsOf(generation) ?: return
            val model = params.model.takeIf { models.isAvailable(Capability.Image, it) }
                ?: models.resolveModel(Capability.Image)
                ?: "honey-image-2.5-flash"
            if (generation.status == "failed") {
                generations.retryImage(generation, model)
                return
            }
            val generationId = generations.generateImage(
                params.copy(model = model, references = emptyList()),
                params.references.map { Uri.parse(it) },
                conversationId,
            )
            addCard(conversationId, generationId)
        }
    }

    companion object {
        const val DEFAULT_CHAT_MODEL = "honey-llm-2.5-flash"
        /**
         * The throttle interval used by streamReply, in milliseconds.
         */
        private const val FLUSH_INTERVAL_MS = 60L
        private const val CHAT_IMAGE_DIR = "chat-images"
        /** 送进上下文的最大历史消息数。 */
        private const val MAX_HISTORY = 30
        /** 一次回复里最多的模型轮数。 */
        private const val MAX_TOOL_ROUNDS = 4

        /** 确认框等待上限：10 分钟没回就按拒绝处理。 */
        private const val APPROVAL_TIMEOUT_MS = 10 * 60 * 1000L
        /** 报价请求的超时；拿不到报价也照常继续。 */
        private const val QUOTE_TIMEOUT_MS = 8_000L
        /**
         * Settings key whose value is the JSON list of conversation ids that skip media
         * confirmation.
         */
        private const val KEY_TRUSTED_CHATS = "chat_media_trusted"
    }

    class Reply(val content: String, val toolCalls: List<ToolCall>)

    /**
     * 把图片压成 JPEG 存进应用文件目录，返回绝对路径。
     * 文件按 (messageId, index) 命名。
     */
    suspend fun saveChatImage(messageId: String, index: Int, uri: Uri): String {
        /**
         * The image is encoded before the switch to the IO dispatcher, and only the file write
         * runs there.
         */
        val jpeg = ImageEncoder.jpegBytes(context, uri)
        return withContext(Dispatchers.IO) {
            val dir = File(context.filesDir, CHAT_IMAGE_DIR).apply { mkdirs() }
            // The name depends only on the message id and index, so saving the same pair again
            // overwrites the file.
            val out = File(dir, "${messageId}-${index}.jpg")
            out.writeBytes(jpeg)
            out.absolutePath
        }
    }

    /** 把 agent 的图片引用解析成本地文件 Uri；文件不存在或拿不到时返回 null。 */
    suspend fun imageUri(source: ImageSource?): Uri? = when (source) {
        is ImageSource.Local ->
            File(source.path).takeIf { it.exists() }?.let(Uri::fromFile)
        is ImageSource.Generated ->
            runCatching { generations.resultFiles(source.generation).firstOrNull() }.getOrNull()
                ?.takeIf { it.exists() }?.let(Uri::fromFile)
        // A label missing from turn.images reaches here as null, and runTool reports it as an
        // image that is not ready.
        null -> null
    }

    /** 把本地图片编码成送模型看的 data URL（长边 1024、质量 85）；失败返回 null。 */
    suspend fun modelImage(path: String): String? = runCatching {
        // NO_WRAP keeps the base64 on one line inside the data URL. Any failure gives null, and
        // the image is then left out of the payload.
        val bytes = ImageEncoder.jpegBytes(context, Uri.fromFile(File(path)), 1024, 85)
        "data:image/jpeg;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP)
    }.getOrNull()

    /**
     * 把一次媒体调用落成具体参数：模型、比例、分辨率、报价请求和提交闭包。
     */
    suspend fun planGeneration(
        call: ChatAgent.MediaCall,
        refs: List<Uri>,
    ): GenerationPlan {
        // Only ratios from the list for this kind are accepted.
        val ratios = if (call.kind == ChatAgent.Kind.Image) {
            GenerationOptions.imageRatios
        } else {
            GenerationOptions.videoRatios
        }
        // A requested ratio is kept only if it matches an allowed value exactly. An unknown value
        // counts as not given.
        val requestedAspect: String? = call.aspectRatio?.takeIf { aspect ->
            ratios.any { it.value == aspect }
        }

        // 没指定（或不认识的）比例时按第一张参考图的比例来；都没有就用默认比例。
        val imageAspect = if (requestedAspect == null) {
            // Only the first reference image is measured.
            refs.firstOrNull()?.let { imageRatio(it, ratios) }
        } else {
            null
        }
        val aspectRatio = requestedAspect ?: imageAspect
            ?: if (call.kind == ChatAgent.Kind.Image) "1:1" else "16:9"
        // The label says when the ratio was taken from the image, for example "16:9（按图片比例）".
        val ratioLabel = if (imageAspect != null) aspectRatio + "（按图片比例）" else aspectRatio

        if (call.kind == ChatAgent.Kind.Image) {
            val model = models.resolveModel(Capability.Image) ?: "honey-image-2.5-flash"
            // An image resolution not in IMAGE_RESOLUTIONS, or none at all, falls back to 2K.
            val resolution =
                call.resolution?.takeIf { it in ChatAgent.IMAGE_RESOLUTIONS } ?: "2K"
            val params = ImageParams(
                model = model, prompt = call.prompt, ratio = aspectRatio,
                size = resolution, count = 1,
            )
            val quoteRequest = mapOf(
                "model" to model, "prompt" to call.prompt,
                "size" to resolution, "ratio" to aspectRatio,
            )
            // The local function captures params, so the plan can be submitted later with only the
            // frames and the conversation id.
            fun submit(frames: List<Uri>, sessionId: String): String {
                return generations.generateImage(params, frames, sessionId)
            }
            return GenerationPlan(capability = "image", quoteRequest = quoteRequest,
                ratioLabel = ratioLabel, resolution = resolution, submit = ::submit)
        } else {
            val model = models.resolveModel(Capability.Video) ?: "honey-video-2.5-flash"
            val allowedResolutions = models.getResolutions()
            val allowed = GenerationOptions.getVideoResolutionsForModel(model)
            // The video resolution does not use call.resolution. It is the first resolution the
            // model supports that the account also allows, or 720P.
            val resolution =
                allowed.firstOrNull { it in allowedResolutions } ?: "720P"
            // Text and Reference map directly. Every other classification becomes keyframe mode.
            val mode = when (ChatAgent.classifyVideoUse(call)) {
                ChatAgent.VideoUse.Text -> GenerationOptions.VideoMode.Text
                ChatAgent.VideoUse.Reference -> GenerationOptions.VideoMode.Reference
                else -> GenerationOptions.VideoMode.Keyframes
            }
            val params = VideoParams(
                model = model, prompt = call.prompt, ratio = aspectRatio,
                duration = call.clampedDurationSeconds, mode = mode, resolution = resolution,
            )
            // The video quote sends the ratio under "size", while the image quote sends it under
            // "ratio".
            val quoteRequest = mapOf(
                "model" to model, "prompt" to call.prompt, "duration_seconds" to call.clampedDurationSeconds,
                "resolution" to resolution, "size" to aspectRatio,
            )
            fun submit(frames: List<Uri>, sessionId: String): String {
                return generations.generateVideo(params, frames, sessionId) { }
            }
            return GenerationPlan(capability = "video", quoteRequest = quoteRequest,
                ratioLabel = ratioLabel, resolution = resolution, submit = ::submit)
        }
    }

    /** 读图片尺寸，挑最接近的可选比例；读不到返回 null。 */
    private suspend fun imageRatio(uri: Uri, allowed: List<GenerationOptions.Ratio>): String? =
        withContext(Dispatchers.IO) {
            // inJustDecodeBounds reads only the width and height, without decoding the pixels.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // Reads the Uri's path as a file path, which works for the file Uris that imageUri
            // produces.
            BitmapFactory.decodeFile(uri.path, bounds)
            // An unreadable file gives zero sizes and therefore null.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return@withContext null
            val actual = bounds.outWidth.toDouble() / bounds.outHeight
            // Chooses the ratio nearest to width divided by height. For 1920x1080, the value 1.778
            // matches 16:9 with a difference of 0, while 4:3 differs by 0.444. Entries that do not
            // parse, or have a height of 0, are skipped.
            allowed.mapNotNull { ratio ->
                val parts = ratio.value.split(":")
                val w = parts.getOrNull(0)?.toDoubleOrNull()
                val h = parts.getOrNull(1)?.toDoubleOrNull()
                if (w == null || h == null || h == 0.0) null else ratio to abs(w / h - actual)
            }.minByOrNull { it.second }?.first?.value
        }

    /**
     * Read from settings on every access. Invalid or missing JSON gives an empty list.
     */
    val trustedChats: List<String>
        get() = try {
                val json = settings.getString(KEY_TRUSTED_CHATS)
                gson.fromJson<List<String>>(json, object : TypeToken<List<String>>() {}.type)
        } catch (_: Throwable) { null } ?: emptyList()

    private fun saveTrustedChats(ids: List<String>) {
        settings.putString(KEY_TRUSTED_CHATS, gson.toJson(ids))
    }

    /** 解析消息里存的附图路径（JSON）；解析不了按没有附图处理。 */
    fun attachmentsOf(m: MessageEntity): List<String> =
        try {
            // A null or malformed attachments value gives an empty list.
            gson.fromJson<List<String>>(m.attachments, object : TypeToken<List<String>>() {}.type)
        } catch (_: Throwable) { null } ?: emptyList()

    internal suspend fun buildContext(
        conversationId: String,
        conversation: ConversationEntity?,
        agent: Boolean,
    ): AgentContext {
        val messages = db.messages.getByConversationId(conversationId)
        // Labels count across the whole conversation, in order of appearance, and user images and
        // generated images share one counter.
        val turnImages = LinkedHashMap<String, ImageSource>()
        // 只有最后一条带图的用户消息把图本身随文字一起送给模型
        val lastImageUserMessageId = messages
            .lastOrNull { it.role == "user" && attachmentsOf(it).isNotEmpty() }?.id
        val lastUser = messages.lastOrNull { it.role == "user" }
        val dto = ArrayList<ChatMessageDto>()

        for (message in messages) {
            val gid = message.generationId
            // A card becomes an assistant note. If its generation row is gone, the card is dropped
            // entirely.
            if (gid != null) {
                val gen = db.generations.findById(gid)
                if (gen != null) {
                    // Only succeeded images get a label. Two attached images followed by a
                    // succeeded generated image become 图1, 图2 and 图3.
                    val label = if (gen.kind == "image" && gen.status == "succeeded") {
                        "图${turnImages.size + 1}".also { turnImages[it] = ImageSource.Generated(gen) }
                    } else {
                        null
                    }
                    val what = if (gen.kind == "video") "视频" else "图片"
                    // Prompts are cut to 200 characters to keep the notes short.
                    val prompt = gen.prompt.take(200)
                    val note = when (gen.status) {
                        "succeeded" ->
                            "[已生成${what}${label?.let { " ${it}" } ?: ""}：「${prompt}」，已显示给用户]"
                        "failed" ->
                            "[${what}生成失败（${gen.error ?: "未知原因"}）：「${prompt}」]"
                        else ->
                            "[正在生成${what}：「${prompt}」，完成后会显示给用户]"
                    }
                    dto.add(ChatMessageDto(role = "assistant", content = note))
                }
                continue
            }
            when (message.role) {
                "user" -> {
                    val attachments = attachmentsOf(message)
                    // Each attachment adds a line such as "[图片 图1]" before the message text.
                    val prefix = attachments.map { path ->
                        val label = "图${turnImages.size + 1}"
                        turnImages[label] = ImageSource.Local(path)
                        "[图片 ${label}]"
                    }
                    // Blank text is dropped, so a message with only an image sends just its label
                    // lines.
                    val userContent = (prefix + message.content).filter { it.isNotBlank() }
                        .joinToString("\n")
                    // Only the latest user message with images carries the pixel data. Earlier
                    // images are sent as labels only.
                    if (message.id == lastImageUserMessageId) {
                        val dataUris = attachments.mapNotNull { modelImage(it) }
                        val parts = listOf(mapOf("type" to "text", "text" to userContent)) +
                            dataUris.map { dataUri ->
                                mapOf("type" to "image_url", "image_url" to mapOf("url" to dataUri))
                            }
                        dto.add(ChatMessageDto(role = "user", content = parts))
                    } else {
                        dto.add(ChatMessageDto(role = "user", content = userContent))
                    }
                }
                else -> {
                    // agent 的文字回复：只带内容（reasoning 不回传）。
                    if (message.status == "done" && message.content.isNotBlank()) {
                        dto.add(ChatMessageDto(role = message.role, content = message.content))
                    }
                }
            }
        }
        val payload = buildList {
            // The conversation's own non-blank system prompt comes first. The agent prompt is used
            // only when agent is true.
            val systemPrompt = conversation?.systemPrompt?.takeIf { it.isNotBlank() }
                ?: ChatAgent.SYSTEM_PROMPT.takeIf { agent }
            if (systemPrompt != null) {
                add(ChatMessageDto(role = "system", content = systemPrompt))
            }
            // Only the last 30 history entries are sent, but labels were numbered over the full
            // history. Images in dropped messages therefore keep their numbers and stay in images.
            addAll(dto.takeLast(MAX_HISTORY))
        }
        // 本轮 = 最后一条用户消息之后的消息
        val turnMessages = messages.takeLastWhile { it.role != "user" }
        return AgentContext(
            payload = payload,
            images = turnImages,
            turnHasImages = lastUser != null && attachmentsOf(lastUser).isNotEmpty(),
            lastUserText = lastUser?.content ?: "",
            turnHasCard = turnMessages.any { it.generationId != null },
        )
    }

    /**
     * What one reply needs: the model payload, the image labels, and facts about the current turn
     * for the agent checks.
     */
    class AgentContext(
        val payload: List<ChatMessageDto>,
        val images: Map<String, ImageSource>,
        val turnHasImages: Boolean,
        val lastUserText: String,
        val turnHasCard: Boolean,
    )

    /**
     * 一次生成的参数 + 用于报价/提交的闭包。
     * capability 是 "image" 或 "video"。
     */
    class GenerationPlan(
        val capability: String,
        val quoteRequest: Map<String, Any>,
        val ratioLabel: String,
        val resolution: String,
        val submit: (List<Uri>, String) -> String,
    )

    /** 这一轮能供模型看、供 agent 引用/送给提交的图。 */
    sealed interface ImageSource {
        /** 用户随消息附上的图，已存成本地文件。 */
        data class Local(val path: String) : ImageSource

        /**
         * Resolved by imageUri to the generation's first result file, if that file exists.
         */
        data class Generated(val generation: GenerationEntity) : ImageSource
    }

    /**
     * Per-reply state given to runTool: the checks that can reject or record calls, and the label
     * map used to resolve image references.
     */
    class Turn(
        val checks: ChatAgent.TurnChecks,
        val images: Map<String, ImageSource>,
    )
}

/**
 * Formats a quote amount. "1234.5" gives "¥1,234.50", "-0.5" gives "-¥0.50", "0.004" gives
 * "<¥0.01", zero gives "¥0.00", and text that is not a number gives "—".
 */
private fun formatAmount(rmb: String): String {
    val amount = rmb.trim()
    val value = amount.toBigDecimalOrNull() ?: return "—"
    val abs = value.abs()
    val sign = if (value.signum() < 0) "-" else ""
    if (abs.signum() > 0 && abs < BigDecimal("0.01")) return sign + "<¥0.01"
    // Locale.ROOT keeps "." as the decimal mark and "," as the grouping mark whatever the device
    // locale is.
    val format = DecimalFormat("#,##0.00", DecimalFormatSymbols(Locale.ROOT))
    // HALF_UP rounds "1.005" to "¥1.01".
    format.roundingMode = RoundingMode.HALF_UP
    return sign + "¥" + format.format(abs)
}
