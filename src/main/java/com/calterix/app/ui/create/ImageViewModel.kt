/*
 * Holds the image-creation screen state: the editable form, the current session id, and the
 * generation history. The history is rebuilt through flatMapLatest each time the session id
 * changes. Account profile updates set the known image concurrency, which drives the count options
 * and clamps every count written into the form or submitted. The sessionChosen flag orders the
 * asynchronous restore of the last session against explicit choices, so a late restore never
 * overrides a session picked or created meanwhile. generate validates the form, snapshots it and
 * clears it, then doGenerate creates the session and submits in the background.
 */
package com.calterix.app.ui.create

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calterix.app.HoneyApp
import com.calterix.app.data.Capability
import com.calterix.app.data.GenerationOptions
import com.calterix.app.data.ImageParams
import com.calterix.app.data.StyleTemplate
import com.calterix.app.data.db.GenerationEntity
import com.calterix.app.data.displayName
import com.calterix.app.data.fillPrompt
import com.calterix.app.data.retryImage
import com.calterix.app.media.MediaSaver
import com.calterix.app.network.toUserMessage
import com.calterix.app.ui.components.Toaster
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 图片工作区的状态宿主。
 */
class ImageViewModel : ViewModel() {
    /**
     * All collaborators are read from HoneyApp.container when the ViewModel is constructed, so the
     * container must already exist then.
     */
    private val repo = HoneyApp.container.generations
    private val models = HoneyApp.container.models
    private val saver: MediaSaver = HoneyApp.container.saver
    private val accounts = HoneyApp.container.accounts

    private val _form = MutableStateFlow(ImageForm())
    val form: StateFlow<ImageForm> = _form.asStateFlow()

    /**
     * Stays null until a non-null profile arrives. Until countOptions first maps, it reports its
     * initial listOf(1).
     */
    private val knownConcurrency = MutableStateFlow<Int?>(null)

    val countOptions = knownConcurrency
        .map { GenerationOptions.getImageCountOptions(it) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, listOf(1))
    /**
     * Synchronous read used for clamping; when no profile has been seen, selectImageCount receives
     * null.
     */
    val concurrency: Int? get() = knownConcurrency.value

    /** 当前会话 id。 */
    private val _session = MutableStateFlow<String?>(null)
    val session: StateFlow<String?> = _session.asStateFlow()

    /** 当前会话的生成历史(随 session 切换重建)。 */
    @OptIn(ExperimentalCoroutinesApi::class)
    val history: StateFlow<List<GenerationEntity>> =
        _session.flatMapLatest { repo.generationsOf(it) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** 用户显式选择或新建会话后置 true;默认恢复仅在它为 false 时生效。 */
    private var sessionChosen = false

    /**
     * The two coroutines run independently, so the restore below may finish after the user has
     * already chosen or created a session.
     */
    init {
        // 恢复上次会话(异步):仅在本轮未被用户主动选会话时才采用。
        viewModelScope.launch {
            val last = repo.latestSessionId("image")
            // The looked-up id is dropped if selectSession, clearSession or doGenerate set
            // sessionChosen first.
            if (!sessionChosen) _session.value = last
        }
        // 同步并发额度,并把表单数量钳进上限。
        viewModelScope.launch {
            // Null profiles are skipped, keeping the last known concurrency. Each non-null profile
            // re-clamps the current form count, and a missing token sets concurrency back to null.
            accounts.profile.collect { p ->
                if (p != null) {
                    knownConcurrency.value = p.currentToken?.concurrencyImage
                    _form.update {
                        it.copy(count = GenerationOptions.selectImageCount(
                            it.count,
                            p.currentToken?.concurrencyImage
                        ))
                    }
                }
            }
        }
    }

    /** 可选图片模型(模型状态变化时重新枚举)。 */
    val imageModels = models.changes
        .map { models.modelsFor(Capability.Image) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Null until a model resolves; generate then falls back to DEFAULT_IMAGE_MODEL.
     */
    val currentModel = models.changes
        .map { models.resolveModel(Capability.Image) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val notes = repo.notesFlow()

    fun imagesOf(g: GenerationEntity) = ArrayList(repo.resultPaths(g))

    fun retryGeneration(entity: GenerationEntity) {
        // Entities whose params the repository can't produce are ignored without a message.
        val p = repo.imageParamsOf(entity) ?: return

        // 上次模型已不可用 → 用默认模型继续,并明确告知。
        val freshModel = if (isValidModel(p.model)) p.model
            else models.resolveModel(Capability.Image) ?: DEFAULT_IMAGE_MODEL
        // This notice is posted before the in-progress check, so an in-progress entity with an
        // unavailable model gets both messages.
        if (freshModel != p.model) {
            Toaster.postMessage("${describeLockedModel(p.model)}，本次改用 ${displayName(freshModel)}")
        }
        if (isInProgress(entity)) return Toaster.postMessage("正在生成中，请稍候")

        if (entity.status == "failed") {
            // 整单失败 → 整单重提。
            return viewModelScope.launch { repo.retryImage(entity, freshModel) }.let {}
        }

        // 多图里若有失败张,交给仓库重试。
        val parts = repo.imageParamsOf(entity)?.parts
        // The params are read again here; a single failed part is enough to hand the whole entity
        // to retryImage.
        if (!parts.isNullOrEmpty() && parts.any { it.status == "failed" }) {
            return viewModelScope.launch { repo.retryImage(entity, freshModel) }.let {}
        }

        // 完全成功 → 用上次配置再提交一次,数量按并发上限夹取。
        if (entity.status == "succeeded") {
            val clamped = GenerationOptions.selectImageCount(p.count, concurrency)
            repo.generateImage(
                p.copy(model = freshModel, count = clamped, references = emptyList(), parts = null),
                p.references.map { Uri.parse(it) },
                entity.conversationId ?: _session.value
            )
        }
    }

    fun restoreForm(entity: GenerationEntity) {
        val p = repo.imageParamsOf(entity) ?: return
        _form.update {
            it.copy(
                prompt = p.subject ?: p.prompt,
                ratio = p.ratio,
                size = p.size,
                count = GenerationOptions.selectImageCount(p.count, concurrency),
                style = p.style
            )
        }
    }

    fun setDefaultModel(model: String) {
        models.selectModel(Capability.Image, model)
    }

    fun setStyle(template: StyleTemplate?) {
        _form.update { it.copy(style = template) }
    }

    fun describeLockedModel(m: String) = models.describeLockedModel(Capability.Image, m)

    fun updateForm(transform: (ImageForm) -> ImageForm) = _form.update(transform)

    /** 输入框里的提示词（上限 4000 字）。 */
    fun updatePrompt(text: String) { ImageViewModelCallback(this, 1)(text) }

    fun setRatio(ratio: String) { ImageViewModelCallback(this, 2)(ratio) }

    /** 并入新选的参考图（去重，按剩余名额截断）。 */
    fun addReferences(uris: List<Uri>) { ImageViewModelCallback(this, 4)(uris) }

    /** 发起生成。返回后 [form] 的提示词与参考图已清空。 */
    fun generate() {
        val f = _form.value
        if (f.prompt.isBlank()) return Toaster.postMessage("先描述一下想要的画面")
        // With 3 refs and 1 remaining slot, extra is 2 and the message asks to delete 2.
        val extra = f.refs.size - f.remainingRefSlots
        if (extra > 0) {
            val fixed = f.style?.referenceUrls?.size ?: 0
            return Toaster.postMessage("风格自带 $fixed 张参考图，参考图最多 4 张，请先删掉 $extra 张")
        }

        models.freeQuotaNotice(Capability.Image)?.let(Toaster::postMessage)
        // A fire-and-forget refresh whose failures are swallowed; submission does not wait for it.
        if (accounts.profile.value == null) viewModelScope.launch { runCatching { accounts.refreshProfile() } }

        // 快照提交所需字段后立即清空表单,建会话与提交在后台进行。
        val snapshot = _form.value
        val model = currentModel.value ?: DEFAULT_IMAGE_MODEL
        // Only prompt and refs are cleared; ratio, size, count and style carry over to the next
        // request.
        _form.update { it.copy(prompt = "", refs = emptyList()) }
        viewModelScope.launch { doGenerate(snapshot, model) }
    }

    /** 后台建会话并提交生成。 */
    private suspend fun doGenerate(f: ImageForm, model: String) {
        // The current session id and prompt are passed so the repository can reuse or name the
        // session it returns.
        val session = repo.createSession("image", _session.value, f.prompt)
        // A restore lookup still pending from init must not take the new session away again.
        sessionChosen = true
        _session.value = session
        val style = f.style
        // A styled prompt fills the template with the untrimmed input, while the stored subject is
        // trimmed.
        val finalPrompt = style?.let { fillPrompt(it.promptTemplate, f.prompt) } ?: f.prompt.trim()
        // Style references come first, followed by the user's own.
        val references = (style?.referenceUrls.orEmpty().map { Uri.parse(it) }) + f.refs
        // 入库时把数量钳进并发上限。
        repo.generateImage(
            ImageParams(
                model, finalPrompt, f.ratio, f.size,
                count = GenerationOptions.selectImageCount(f.count, concurrency),
                style = style, subject = style?.let { f.prompt.trim() }
            ),
            references, session
        )
    }

    fun getCostLabel(model: String): String? =
        if (models.isOutsidePlan(model)) "积分计费" else null

    fun describeModel(model: String) = models.describeModelStatus(Capability.Image, model)

    fun isValidModel(model: String) = models.isAvailable(Capability.Image, model)

    // ── 操作 ────────────────
    fun clearSession() {
        sessionChosen = true
        // A null session makes history follow generationsOf(null).
        _session.value = null
    }
    fun selectSession(id: String) {
        sessionChosen = true
        _session.value = id
    }
    fun delete(g: GenerationEntity) {
        viewModelScope.launch { repo.deleteGeneration(g.id) }
    }
    fun deleteSession(id: String) {
        viewModelScope.launch {
            repo.deleteSession(id)
            // When the open session is deleted, the view switches to the latest remaining image
            // session, which may be null.
            if (_session.value == id) _session.value = repo.latestSessionId("image")
        }
    }

    /** 全部保存：把任务的每张图存到系统相册。 */
    fun saveAll(entity: GenerationEntity) {
        viewModelScope.launch {
            runCatching {
                val files = repo.resultFiles(entity)
                // Names are built from the first 8 characters of the id plus the index, so id
                // "abcdef123456" gives "honey_abcdef12_0" for the first file. The first failure
                // stops the loop, and files saved before it stay saved.
                files.forEachIndexed { i, f -> saver.saveImageFile(f, "honey_${entity.id.take(8)}_$i") }
            }.onSuccess { Toaster.postMessage("已保存到相册") }
                .onFailure { Toaster.postMessage(it.toUserMessage()) }
        }
    }

    companion object {
        /**
         * Used whenever no image model resolves, both for new generations and for retries of
         * unavailable models.
         */
        const val DEFAULT_IMAGE_MODEL = "honey-image-2.5-flash"
    }
}
