/*
 * Packs several click actions into one no-argument function: an integer kind picks the branch, and
 * four untyped fields hold its inputs. The constructors only fill the fields, and invoke casts
 * them back to the types the chosen branch expects. A caller must therefore pair each kind with a
 * constructor and argument order whose values survive those casts, or invoke throws
 * ClassCastException. State holders are written in place, so the effects reach anything that reads
 * those states.
 */
package com.calterix.app.ui.create

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.calterix.app.AppContainer
import com.calterix.app.data.SavedAccount
import com.calterix.app.data.ToolsRepository
import com.calterix.app.data.WritingTool
import com.calterix.app.data.db.ConversationEntity
import com.calterix.app.ui.chat.ChatViewModel
import com.calterix.app.ui.components.Toaster
import com.calterix.app.ui.main.DrawerController
import com.calterix.app.ui.main.MainMode
import com.calterix.app.ui.main.setModeAndSession

/**
 * 按 kind 执行的一组点击回调，所需的对象放在字段里。
 */
class DeferredAction : () -> Unit {
    /**
     * Picks the branch in invoke. The first constructor always sets 1, and any value other than 0
     * to 3 runs the toggle branch.
     */
    private val kind: Int
    private val target: Any?
    private val payload: Any?
    private val extra: Any?
    private val holder: Any?

    constructor(
        entity: ConversationEntity,
        imageViewModel: ImageViewModel,
        videoViewModel: VideoViewModel,
        chatViewModel: ChatViewModel,
    ) {
        // The fields are filled crosswise to the parameter names: entity goes to payload, the
        // image model to extra, the video model to target and the chat model to holder, which is
        // the order branch 1 reads them in.
        this.kind = 1
        this.payload = entity
        this.extra = imageViewModel
        this.target = videoViewModel
        this.holder = chatViewModel
    }

    constructor(target: Any?, payload: Any?, holder: MutableState<*>, extra: MutableState<*>, kind: Int) {
        this.kind = kind; this.target = target; this.payload = payload
        this.holder = holder; this.extra = extra
    }

    constructor(target: Any?, payload: Any?, extra: Any?, holder: State<*>, kind: Int) {
        this.kind = kind; this.target = target; this.payload = payload
        this.extra = extra; this.holder = holder
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> {
                val vm = this.target as VideoViewModel
                val id = this.payload as String
                val ids = this.extra as Set<String>
                val pendingForm = this.holder as MutableState<Any?>
                vm.chooseModel(id)
                // The pending form is cleared only when the chosen id is in the given set.
                if (id in ids) pendingForm.value = null
            }
            1 -> {
                val videoViewModel = this.target as VideoViewModel
                val entity = this.payload as ConversationEntity
                val imageViewModel = this.extra as ImageViewModel
                val chatViewModel = this.holder as ChatViewModel
                // Any kind other than image or video, including an unknown kind string, is deleted
                // through the chat model.
                when (entity.kind) {
                    "image" -> imageViewModel.deleteSession(entity.id)
                    "video" -> videoViewModel.deleteSession(entity.id)
                    else -> chatViewModel.delete(entity.id)
                }
                Toaster.postMessage("已删除")
            }
            2 -> {
                val drawer = this.payload as DrawerController
                val modeState = this.holder as MutableState<MainMode>
                val sessionState = this.extra as MutableState<String?>
                (this.target as ChatViewModel).newConversation()
                // The order is a new conversation first, then Chat mode with a null session, and
                // the drawer closes last.
                setModeAndSession(modeState, sessionState, MainMode.Chat, null)
                drawer.close()
            }
            3 -> {
                val chosen = this.target as SavedAccount
                val container = this.payload as AppContainer
                val callback = this.extra as () -> Unit
                val account = this.holder as State<*>
                // account.value must be a String id. Picking the current account skips the switch
                // and the toast but still runs the callback.
                if (chosen.id != account.value as String) {
                    container.accounts.switchAccount(chosen.id)
                    Toaster.postMessage("已切换到 ${chosen.displayName()}")
                }
                callback()
            }
            // 开关切换：当前为开时先保存 role，并写回工具处理后的值，然后取反
            else -> {
                val repo = this.target as ToolsRepository
                val tool = this.payload as WritingTool
                val enabled = this.holder as MutableState<Any?>
                val role = this.extra as MutableState<Any?>
                // role.value is cast to String only when turning the switch off. Turning it on
                // leaves role untouched and only flips enabled.
                if (enabled.value as Boolean) {
                    repo.setRole(tool, role.value as String)
                    role.value = tool.resolveRole(role.value as String)
                }
                enabled.value = !(enabled.value as Boolean)
            }
        }
    }
}
