/*
 * Backs a link-parsing screen by holding one immutable LinkParseUi snapshot in a state flow, which
 * every action replaces through update copies. Parsing pulls URLs out of the input, streams task
 * batches from the tools repository into that state, then clears the input and refreshes the
 * quota. Saving downloads the video and optional audio in parallel, merges them with FFmpeg when
 * audio exists, stores the result in the gallery and tracks per-task progress in a map keyed by
 * task id. Publishing needs the task id in the saved set first; otherwise it starts a save and
 * asks the user to tap again.
 */
package com.calterix.app.ui.tools

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calterix.app.HoneyApp
import com.calterix.app.data.ToolsRepository
import com.calterix.app.media.FfmpegEngine
import com.calterix.app.network.ApiException
import com.calterix.app.network.LinkParseTask
import com.calterix.app.network.toUserMessage
import com.calterix.app.ui.components.Toaster
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LinkParseViewModel : ViewModel() {
    private val container = HoneyApp.container
    private val tools = container.tools
    val publisher = container.publisher

    /**
     * All writes go through update, so changes made at the same moment by parse batches and
     * download progress callbacks do not overwrite each other.
     */
    private val _ui = MutableStateFlow(LinkParseUi())
    val ui: StateFlow<LinkParseUi> = _ui.asStateFlow()

    init {
        // The quota is fetched once on creation and again after each parse finishes.
        refreshQuota()
    }

    fun setInput(value: String) = _ui.update { it.copy(input = value) }

    fun setFull(value: Boolean) = _ui.update { it.copy(full = value) }

    fun parse() {
        val urls = ToolsRepository.extractUrls(_ui.value.input)
        // When no URL is found, nothing is launched and running stays false.
        if (urls.isEmpty()) {
            Toaster.postMessage("没有识别到链接，请粘贴分享链接或文案")
            return
        }
        _ui.update { it.copy(running = true) }
        viewModelScope.launch {
            try {
                // Each emitted batch replaces the whole task list rather than adding to it.
                tools.parseLinks(urls, _ui.value.full).collect { batch ->
                    _ui.update { it.copy(tasks = batch.tasks) }
                }
            } catch (e: Throwable) {
                Toaster.postMessage(e.toUserMessage())
            } finally {
                // This runs on success, failure and cancellation alike, so running is always reset
                // once the parse coroutine ends.
                _ui.update { it.copy(input = "", running = false) }
                refreshQuota()
            }
        }
    }

    fun saveVideo(task: LinkParseTask) {
        val url = task.videoUrl ?: return
        // A task already in the downloading map is ignored, and the entry is added synchronously
        // on the next line, so two quick taps start only one download.
        if (task.id in _ui.value.downloading) return
        updateProgress(task.id, SaveProgress(SaveStage.Connecting))
        viewModelScope.launch {
            val dir = File(HoneyApp.instance.cacheDir, "linkparse").apply { mkdirs() }
            runCatching {
                // 视频流与音频流并发下载，有音频时用 FFmpeg 合并，再保存到系统相册。
                val videoPart = longArrayOf(0, 0)  // [downloaded, total]
                val audioPart = longArrayOf(0, 0)
                val lastPct = Ref.LongRef().apply { element = Long.MIN_VALUE }
                // The listener shares both part arrays and lastPct and receives the array of
                // whichever part reported progress.
                val emit = LinkParseProgressListener(videoPart, audioPart, task, lastPct, this@LinkParseViewModel)
                // Because of coroutineScope, a failure in either download cancels the other and
                // reaches runCatching.
                val videoFile = coroutineScope {
                    val v = async {
                        container.saver.downloadInRanges(
                            url, File(dir, "${task.id}_v.mp4"), null,
                        ) { d, t -> emit(videoPart, d, t) }
                    }
                    val a = task.audioUrl?.let { au ->
                        async {
                            container.saver.downloadInRanges(
                                au, File(dir, "${task.id}_a.m4a"), null,
                            ) { d, t -> emit(audioPart, d, t) }
                        }
                    }
                    val vf = v.await()
                    val af = a?.await()
                    // Without an audio URL, the downloaded video file is used as it is.
                    if (af == null) vf else {
                        updateProgress(task.id, SaveProgress(SaveStage.Merging))
                        FfmpegEngine.mergeVideoAudio(vf, af, File(dir, "${task.id}_merged.mp4")).getOrThrow()
                    }
                }
                updateProgress(task.id, SaveProgress(SaveStage.Saving))
                container.saver.saveVideoFile(videoFile, "honey_${task.id}.mp4")
            }.onSuccess {
                _ui.update { it.copy(saved = it.saved + task.id) }
                Toaster.postMessage("视频已保存到相册")
                // Deletes every cache file prefixed with the task id; for id 42 these are
                // 42_v.mp4, 42_a.m4a and 42_merged.mp4.
                dir.listFiles { f -> f.name.startsWith("${task.id}_") }?.forEach { it.delete() }
            }.onFailure { e ->
                val msg = when {
                    // A 4xx status, for example 403, is read as an expired link and gets the
                    // re-parse message.
                    e is ApiException && e.status in 400..499 -> "视频链接已失效，请重新解析"
                    else -> e.toUserMessage()
                }
                Toaster.postMessage(msg)
            }
            // Clearing the entry after either outcome lets saveVideo run again for this task.
            updateProgress(task.id, null)
        }
    }

    /**
     * 发布到头条：先把封面存到相册；视频未保存时先保存视频，
     * 已保存则写入待发布信息并拉起头条发布。
     */
    fun publish(task: LinkParseTask) {
        viewModelScope.launch {
            // 封面保存到系统相册，失败不影响后续发布。
            task.coverUrl?.let { runCatching { container.saver.saveImageFromUrl(it, "honey_cover_${task.id}") } }
            // saved holds only ids from saves that succeeded in this ViewModel; saveVideo launches
            // its own coroutine, and this one returns without waiting for it.
            if (task.id !in _ui.value.saved) {
                saveVideo(task)
                Toaster.postMessage("视频保存完成后再点发布")
                return@launch
            }
            // Only tasks in "full" mode write their id into the publish prefs; other tasks go
            // through startPublishFromVideoTask with the title alone.
            val taskId = if (task.mode == "full") task.id else null
            val title = task.displayTitle
            // A non-null message from checkPrecondition or launchToutiao is a reason to stop and
            // is shown as a toast.
            var msg = publisher.checkPrecondition()
            if (msg == null) {
                if (taskId != null) {
                    // 完整模式：按解析任务写入待发布信息
                    publisher.prefs.resetPublishState()
                    publisher.prefs.setPublishInProgress(false)
                    publisher.prefs.clearPendingVideoUri()
                    publisher.prefs.clearPendingCover()
                    publisher.prefs.clearPendingDescription()
                    publisher.prefs.setCurrentPublishTaskId(taskId)
                    // A blank title falls back to a default label.
                    publisher.prefs.setCurrentPublishTitle(title.trim().ifBlank { "视频" })
                    publisher.prefs.clearPendingLocalVideo()
                    publisher.prefs.setPendingFromLinkParse(true)
                    publisher.prefs.setPendingAutoPublish(true)
                } else {
                    publisher.prefs.startPublishFromVideoTask(title)
                }
                msg = publisher.launchToutiao("视频")
            }
            msg?.let { Toaster.postMessage(it) }
        }
    }

    fun updateProgress(id: Long, progress: SaveProgress?) {
        _ui.update {
            // A null progress removes the task's entry; any other value inserts or replaces it.
            it.copy(downloading = if (progress == null) it.downloading - id else it.downloading + (id to progress))
        }
    }

    private fun refreshQuota() {
        viewModelScope.launch {
            // Failures are dropped, so the previous quota stays shown.
            runCatching { tools.fetchQuota() }.onSuccess { q -> _ui.update { it.copy(quota = q) } }
        }
    }

    fun saveCover(url: String, task: LinkParseTask) {
        viewModelScope.launch {
            runCatching { container.saver.saveImageFromUrl(url, "honey_cover_${task.id}") }
                .onSuccess { Toaster.postMessage("封面已保存") }
                .onFailure { Toaster.postMessage(it.toUserMessage()) }
        }
    }
}
