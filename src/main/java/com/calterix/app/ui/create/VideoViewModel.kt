/*
 * Drives the video-creation screen: one shared form, the selected session, and that session's
 * generation history read reactively from the repository. The form is edited through the update
 * and setter methods and read by doGenerate, which validates it, snapshots it, clears the prompt
 * and references, then creates or reuses a session and submits VideoParams. Model and resolution
 * state come from the models container, so chooseModel, selectModel, doGenerate and rerun each
 * reconcile the chosen resolution against what the plan and the model allow. The sessionChosen
 * flag orders the init lookup of the latest session against explicit user choices.
 */
package com.calterix.app.ui.create

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calterix.app.HoneyApp
import com.calterix.app.data.Capability
import com.calterix.app.data.GenerationOptions
import com.calterix.app.data.GenerationOptions.VideoMode
import com.calterix.app.data.GenerationRepository
import com.calterix.app.data.StyleTemplate
import com.calterix.app.data.VideoParams
import com.calterix.app.data.db.GenerationEntity
import com.calterix.app.data.displayName
import com.calterix.app.data.fillPrompt
import com.calterix.app.data.retryVideoTask
import com.calterix.app.network.toUserMessage
import com.calterix.app.ui.components.Toaster
import java.io.File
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
 * 视频生成共享状态。所有视频模式共用同一份表单，
 * 由 [doGenerate] 经 [GenerationRepository] 提交任务；生成记录按会话从仓库响应式读取。
 */
class VideoViewModel : ViewModel() {
    /** 用户是否主动选过会话（含“新会话”）；为 true 后不再被最近会话回写覆盖。 */
    private var sessionChosen = false

    private val repo = HoneyApp.container.generations
    private val models = HoneyApp.container.models
    private val saver = HoneyApp.container.saver

    /**
     * Holds the editable input; doGenerate reads it and then resets only prompt and refs, keeping
     * ratio, duration, mode, resolution and style for the next submission.
     */
    private val _form = MutableStateFlow(VideoForm())
    val form: StateFlow<VideoForm> = _form.asStateFlow()

    /**
     * A null value stands for a new, not yet created session; doGenerate passes it to
     * createSession and then replaces it with the returned id.
     */
    private val _session = MutableStateFlow<String?>(null)
    val session: StateFlow<String?> = _session.asStateFlow()

    /**
     * flatMapLatest drops the previous session's query whenever the session changes, and Eager
     * sharing starts collecting at construction with an empty list as the first value.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val history: StateFlow<List<GenerationEntity>> =
        _session.flatMapLatest { repo.generationsOf(it) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    init {
        // 默认落到最近会话，但仅在用户尚未主动选择时生效，避免覆盖 selectSession。
        viewModelScope.launch {
            val latest = repo.latestSessionId("video")
            // Checked after the suspend returns, so a selectSession or startNewSession made during
            // the lookup wins over the restored latest session.
            if (!sessionChosen) _session.value = latest
        }
    }

    // 视频模型列表（供选择器使用）
    val videoModels: StateFlow<List<String>> = models.changes
        .map { models.modelsFor(Capability.Video) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Stays null until models.changes first emits; doGenerate and rerun then fall back to a fixed
     * model id.
     */
    val currentModel: StateFlow<String?> = models.changes
        .map { models.resolveModel(Capability.Video) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    fun isSupported(id: String) = models.isAvailable(Capability.Video, id)

    /**
     * Starts as true so the screen treats video as available before the first emission arrives.
     */
    val videoAvailable: StateFlow<Boolean> = models.changes
        .map { models.hasResolutions() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, true)

    /** 当前套餐开放的分辨率。 */
    fun allowedResolutions(): Set<String> = models.getResolutions()

    fun updateForm(transform: (VideoForm) -> VideoForm) = _form.update(transform)

    fun setPrompt(text: String) = VideoActionCallbacks(this, 0)(text)

    /** 切换模式：按新模式的参考数量上限截断 refs。 */
    fun setMode(mode: VideoMode) = _form.update { v ->
        v.copy(mode = mode).let { tentative ->
            v.copy(mode = mode, refs = v.refs.take(tentative.maxRefCount))
        }
    }

    /** 选择风格模板。 */
    fun selectStyle(template: StyleTemplate?) = _form.update { it.copy(style = template) }

    /**
     * 切换分辨率：当前模型不支持该分辨率时，自动切到支持该分辨率且可用的视频模型。
     */
    fun chooseModel(id: String) {
        // The id here is a resolution tier, checked against the plan before any model
        // compatibility.
        if (!models.hasResolutions()) {
            Toaster.postMessage("当前套餐未开放视频生成，升级套餐后可用")
            return
        }
        if (id !in models.getResolutions()) {
            Toaster.postMessage("当前套餐未开放 $id，激活令牌或升级套餐后可用")
            return
        }
        val availableForCurrent = GenerationOptions.getVideoResolutionsForModel(currentModel.value)
        // Example: choosing "1080P" while the current model lists only "720P" searches the model
        // list for a supported, unlocked model that offers "1080P".
        if (id !in availableForCurrent) {
            // 目标档位不被当前模型支持 → 自动切到一个支持该档位且已解锁的模型
            val fallback = videoModels.value.firstOrNull {
                isSupported(it) && id in GenerationOptions.getVideoResolutionsForModel(it)
            } ?: return Toaster.postMessage("当前可用的视频模型仅支持 720P")
            models.selectModel(Capability.Video, fallback)
            Toaster.postMessage("已切换到 ${displayName(fallback)}（支持 $id）")
        }
        // Reached only when the tier is plan-allowed and either the current model supports it or a
        // fallback model was selected.
        _form.update { it.copy(resolution = id) }
    }

    /** 新建会话：立即清空并响应式跳转，等待下次生成写入。 */
    fun startNewSession() {
        sessionChosen = true
        _session.value = null
    }

    /** 选中历史会话，立即切换列表。 */
    fun selectSession(id: String) {
        sessionChosen = true
        _session.value = id
    }

    /** 选模型；新模型不支持当前分辨率时回落 720P。 */
    fun selectModel(id: String) {
        models.selectModel(Capability.Video, id)
        // Example: form at "1080P" and the new model lists only "720P", so the form drops to
        // "720P".
        if (_form.value.resolution !in GenerationOptions.getVideoResolutionsForModel(id)) {
            _form.update { it.copy(resolution = "720P") }
        }
    }

    fun delete(g: GenerationEntity) = viewModelScope.launch { repo.deleteGeneration(g.id) }

    fun deleteSession(id: String) = viewModelScope.launch {
        repo.deleteSession(id)
        // If the open session was deleted, the view moves to the newest remaining video session,
        // which can be null.
        if (_session.value == id) _session.value = repo.latestSessionId("video")
    }

    /** 提交视频生成。 */
    fun doGenerate() {
        val f = _form.value
        if (!models.hasResolutions()) {
            Toaster.postMessage("当前套餐未开放视频生成，升级套餐后可用"); return
        }
        if (f.prompt.isBlank()) { Toaster.postMessage("先描述一下视频内容"); return }
        // Only Text mode may be submitted without reference images.
        if (f.mode != VideoMode.Text && f.refs.isEmpty()) {
            Toaster.postMessage("请先添加参考图"); return
        }
        // The free-quota notice is informational and does not stop submission.
        models.freeQuotaNotice(Capability.Video)?.let(Toaster::postMessage)
        // 快照本次提交的表单后清空输入；模型读当前选择，分辨率须被该模型支持，否则回落 720P。
        val snap = _form.value
        val model = currentModel.value ?: "honey-video-2.5-flash"
        // A stored resolution the chosen model lacks is downgraded, e.g. "1080P" on a "720P"-only
        // model becomes "720P".
        val resolution = snap.resolution.takeIf {
            it in GenerationOptions.getVideoResolutionsForModel(model)
        } ?: "720P"
        _form.update { it.copy(prompt = "", refs = emptyList()) }
        viewModelScope.launch {
            val current = _session.value
            val id = repo.createSession("video", current, snap.prompt)
            // A restore lookup still pending from init must not take the new session away again.
            sessionChosen = true
            _session.value = id
            // 有模板时用模板装填 prompt，装填不出则回退为原始描述。
            val t = snap.style
            // With a template, prompt holds the filled template and subject keeps the trimmed raw
            // description; without one, subject is null.
            val vparams = VideoParams(
                model = model,
                prompt = t?.let { fillPrompt(it.promptTemplate, snap.prompt) } ?: snap.prompt.trim(),
                ratio = snap.ratio, duration = snap.duration, mode = snap.mode, resolution = resolution,
                style = t,
                subject = snap.prompt.takeIf { t != null }?.trim(),
            )
            repo.generateVideo(vparams, snap.refs, id) {}
        }
    }

    /** 历史项：进行中提示；成功则重新生成；失败原地重试。 */
    fun rerun(g: GenerationEntity) {
        if (!models.hasResolutions()) {
            Toaster.postMessage("当前套餐未开放视频生成，升级套餐后可用"); return
        }
        // Records whose parameters cannot be read are ignored silently.
        val params = repo.videoParamsOf(g) ?: return
        // 沿用该记录原模型（仅当仍可用，失效则回落默认）。
        val model = params.model.takeIf { isSupported(it) } ?: models.resolveModel(Capability.Video) ?: "honey-video-2.5-flash"
        if (params.model != model) {
            Toaster.postMessage("${describeModel(params.model)}，本次改用 ${displayName(model)}")
        }
        // 分辨率跟记录走：记录的分辨率在套餐与新模型下都可用时用它，否则取第一个可用档位，再否则 720P。
        val resolutions = models.getResolutions()
        val allowed = GenerationOptions.getVideoResolutionsForModel(model)
        // Example: record at "1080P", plan allows "720P" and "1080P", model lists "720P" only, so
        // the first model tier the plan allows, "720P", is used.
        val resolution = params.resolution?.takeIf { it in resolutions && it in allowed }
            ?: allowed.firstOrNull { it in resolutions } ?: "720P"
        when (g.status) {
            "failed" -> viewModelScope.launch { repo.retryVideoTask(g, model, resolution) } // 失败：原地重试
            "succeeded" -> {
                // 成功记录：用该记录参数起新任务，追加到原会话，不替换原结果。
                val vp = params.copy(model = model, references = emptyList(), resolution = resolution)
                val refs = params.references.map(Uri::parse)
                // Records without a conversation are appended to the session currently shown.
                val targetConv = g.conversationId ?: _session.value
                repo.generateVideo(vp, refs, targetConv) {}
            }
            else -> Toaster.postMessage("正在生成中，请稍候")
        }
    }

    /** 历史项：把记录参数回填到输入区。 */
    fun restore(g: GenerationEntity) {
        val params = repo.videoParamsOf(g) ?: return
        _form.update {
            it.copy(
                prompt = params.subject ?: params.prompt,
                ratio = params.ratio,
                duration = params.duration,
                mode = params.mode,
                resolution = params.resolution ?: "720P",
                style = params.style,
            )
        }
    }

    /** 保存视频到相册。 */
    fun save(g: GenerationEntity) = viewModelScope.launch {
        runCatching {
            // A missing file throws inside runCatching, so it surfaces as the failure toast
            // instead of crashing the coroutine.
            val file = repo.videoFile(g) ?: error("视频还没准备好")
            // The file name uses the first eight characters of the record id.
            saver.saveVideoFile(file, "honey_${g.id.take(8)}.mp4")
        }.onSuccess { Toaster.postMessage("已保存到相册") }.onFailure { Toaster.postMessage(it.toUserMessage()) }
    }

    /** 取生成记录已存在的本地视频文件。 */
    fun resolveFile(g: GenerationEntity): File? =
        repo.resultPaths(g).firstOrNull()?.let(::File)?.takeIf { it.exists() }

    /** 模型锁定态描述。 */
    fun describeModel(id: String): String = models.describeLockedModel(Capability.Video, id)

    /** 模型状态标签。 */
    fun getAccessLabel(id: String): String = models.describeModelStatus(Capability.Video, id)

    /** 计费标签：套餐外的模型显示积分计费。 */
    fun getBillingLabel(id: String): String? = when {
        // Models inside the plan get no billing label.
        models.isOutsidePlan(id) -> "积分计费"
        else -> null
    }

    companion object {
        /**
         * Same id as the literal fallbacks used in doGenerate and rerun.
         */
        const val DEFAULT_VIDEO_MODEL = "honey-video-2.5-flash"
    }
}
