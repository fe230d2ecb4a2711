/*
 * Holds the chat screen's state and turns UI actions into calls on the chat, model and generation
 * repositories taken from the app container. The selected conversation id drives the message list
 * and the streaming flag, and every derived flow starts eagerly so its current value can be read
 * synchronously. Input text and picked images live in local state flows that doSend snapshots and
 * clears before it launches the send. Sends, retries, saves and deletes run in viewModelScope, and
 * their failures reach the user through Toaster.
 */
package com.calterix.app.ui.chat

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calterix.app.HoneyApp
import com.calterix.app.data.ApprovalDecision
import com.calterix.app.data.Capability
import com.calterix.app.data.MediaApproval
import com.calterix.app.data.db.ConversationEntity
import com.calterix.app.data.db.GenerationEntity
import com.calterix.app.data.db.MessageEntity
import com.calterix.app.media.MediaSaver
import com.calterix.app.network.toUserMessage
import com.calterix.app.ui.components.Toaster
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ChatViewModel : ViewModel() {
    private val repo = HoneyApp.container.chat
    private val models = HoneyApp.container.models
    private val generations = HoneyApp.container.generations
    private val saver: MediaSaver = HoneyApp.container.saver

    /**
     * Null means a new conversation that has not been sent yet; messages, isStreaming, stop and
     * regenerate all key off this value.
     */
    private val _currentId = MutableStateFlow<String?>(null)
    val currentId: StateFlow<String?> = _currentId.asStateFlow()

    val conversations: StateFlow<List<ConversationEntity>> =
        repo.conversations.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * flatMapLatest drops the previous conversation's observation whenever the id changes, so rows
     * from the old conversation stop arriving after a switch; a null id yields an empty list.
     */
    val messages: StateFlow<List<MessageEntity>> = _currentId
        .flatMapLatest { id -> if (id == null) flowOf(emptyList()) else repo.observeMessages(id) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * True only while the selected conversation's id is in the repository's streaming set, so a
     * stream running in another conversation does not block sending here.
     */
    val isStreaming: StateFlow<Boolean> =
        repo.streaming.combine(_currentId) { streamingIds, id -> id != null && id in streamingIds }
            .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    // 模型列表与当前模型随模型仓库变化重新计算。
    val chatModels: StateFlow<List<String>> = models.changes
        .map { models.modelsFor(Capability.Chat) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    /**
     * Started eagerly so doSend and regenerate can read its value directly; it stays null until
     * models.changes first emits.
     */
    val currentModel: StateFlow<String?> = models.changes
        .map { models.resolveModel(Capability.Chat) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    private val _input = MutableStateFlow("")
    val input: StateFlow<String> = _input.asStateFlow()

    private val _images = MutableStateFlow<List<Uri>>(emptyList())
    val images: StateFlow<List<Uri>> = _images.asStateFlow()

    /** 待审批的媒体计划。 */
    val approval = repo.approval

    /** 新建工具对话后置 true。 */
    private val _focusChat = MutableStateFlow(false)
    val focusChat: StateFlow<Boolean> = _focusChat.asStateFlow()

    fun setInput(text: String) { _input.value = text }

    fun addImages(uris: List<Uri>) {
        // Duplicates are removed before capping. For example, 4 picked plus 3 new distinct URIs
        // gives 7, and takeLast keeps the newest 5 by dropping the two oldest.
        _images.update { (it + uris).distinct().takeLast(MAX_IMAGES) }
    }

    /** 发送输入框中的文本。 */
    fun sendInput() = doSend(_input.value)

    /**
     * 发送文本与已选图片，并清空输入框和图片；内容为空或正在流式输出时忽略。
     */
    fun doSend(text: String) {
        // Reads isStreaming.value, which is false whenever no conversation is selected.
        if ((text.isBlank() && _images.value.isEmpty()) || isStreaming.value) return
        // 有提示文案时先提示，仍继续发送。
        models.freeQuotaNotice(Capability.Chat)?.let { Toaster.postMessage(it) }
        // Takes the images before clearing them so the coroutine sends what was attached at call
        // time; the input and images are cleared before the send's outcome is known.
        val attached = _images.value
        _input.value = ""
        _images.value = emptyList()
        viewModelScope.launch {
            // With no current id the repository receives null, and the id it returns becomes
            // current, so the first message of a new chat switches the screen onto that
            // conversation.
            runCatching { repo.send(_currentId.value, text, currentModel.value, attached) }
                .onSuccess { id -> _currentId.value = id }
                .onFailure { Toaster.postMessage(it.toUserMessage()) }
        }
    }

    /**
     * 以 [title] 和系统提示新建对话，置为当前对话并立即发送 [text]。
     */
    fun startToolConversation(title: String, systemPrompt: String, text: String) {
        viewModelScope.launch {
            val id = repo.createConversation(title, null, systemPrompt)
            // Set before doSend because doSend reads _currentId inside its own coroutine; the
            // message, along with any images still attached, goes into the new conversation.
            _currentId.value = id
            _focusChat.value = true
            doSend(text)
        }
    }

    fun stop() {
        _currentId.value?.let { repo.stopStreaming(it) }
    }

    fun clearFocusChat() { _focusChat.value = false }

    fun newConversation() { _currentId.value = null }

    fun selectConversation(id: String) { _currentId.value = id }

    fun delete(id: String) {
        viewModelScope.launch {
            repo.deleteConversation(id)
            // Checked after the deletion finishes, and the current id is only reset if it still
            // points at the deleted conversation.
            if (_currentId.value == id) _currentId.value = null
        }
    }

    fun togglePin(c: ConversationEntity) {
        viewModelScope.launch { repo.setPinned(c.id, !c.pinned) }
    }

    fun regenerate() {
        val id = _currentId.value ?: return
        viewModelScope.launch { repo.regenerate(id, currentModel.value) }
    }

    fun rename(id: String, title: String) {
        viewModelScope.launch { repo.renameConversation(id, title) }
    }

    // --- 审批 ---

    fun resolveApproval(plan: MediaApproval, decision: ApprovalDecision) =
        repo.resolveApproval(plan.id, decision)

    fun retryGeneration(g: GenerationEntity) {
        // Only finished generations can be retried; any status other than "failed" or "succeeded"
        // counts as still running.
        if (g.status != "failed" && g.status != "succeeded") {
            Toaster.postMessage("正在生成中，请稍候")
            return
        }
        // Video retries additionally require models.hasResolutions().
        if (g.kind == "video" && !models.hasResolutions()) {
            Toaster.postMessage("当前套餐未开放视频生成，升级套餐后可用")
            return
        }
        viewModelScope.launch { repo.retryGeneration(g) }
    }

    fun removeImage(uri: Uri) = _images.update { it - uri }

    fun setChatModel(model: String) = models.selectModel(Capability.Chat, model)

    /** 模型 [m] 是否可用于聊天。 */
    fun isChatModelSupported(m: String): Boolean = models.isAvailable(Capability.Chat, m)

    /** 积分模型返回"积分计费"角标，其余模型返回 null。 */
    fun getBillingLabel(model: String): String? =
        if (models.isOutsidePlan(model)) "积分计费" else null

    fun getChatCost(model: String): String = models.describeModelStatus(Capability.Chat, model)

    fun describeLockedModel(id: String): String = models.describeLockedModel(Capability.Chat, id)

    // --- 生成结果 ---

    fun getGenerationFile(generation: GenerationEntity): File? =
        generations.resultPaths(generation).firstOrNull()?.let { path ->
            File(path).takeIf { it.exists() }
        }

    fun getGeneration(id: String): Flow<GenerationEntity?> = generations.observeGeneration(id)

    fun getGenerationFiles(generation: GenerationEntity) = generations.resultFiles(generation)

    fun deleteGeneration(generation: GenerationEntity) {
        viewModelScope.launch { repo.deleteGeneration(generation.id) }
    }

    fun getMessageAttachments(m: MessageEntity) = repo.attachmentsOf(m)

    fun saveGeneration(generation: GenerationEntity) {
        viewModelScope.launch {
            runCatching {
                if (generation.kind == "video") {
                    // error throws inside runCatching, so a missing video file reaches the user
                    // through toUserMessage.
                    val source = generations.videoFile(generation)
                        ?: error("视频还没准备好")
                    // Names use the first 8 characters of the generation id; each image gets an
                    // index suffix so several results from one generation don't share a name.
                    saver.saveVideoFile(source, "honey_${generation.id.take(8)}.mp4")
                } else {
                    generations.resultFiles(generation)
                        .forEachIndexed { index, file -> saver.saveImageFile(file, "honey_${generation.id.take(8)}_$index") }
                }
            }.onSuccess { Toaster.postMessage("已保存到相册") }
                .onFailure { Toaster.postMessage(it.toUserMessage()) }
        }
    }

    companion object {
        /**
         * Upper bound on attached images, enforced in addImages.
         */
        const val MAX_IMAGES = 5
    }
}
