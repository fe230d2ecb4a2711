/*
 * Drives chat through MainActivity's Compose screen against the backend AppUiTest starts, and
 * checks results both on screen and in the chat repository's database. The backend answers with
 * "收到：「", the quoted text and a closing count sentence, so a reply is matched by its start and is
 * complete when it ends in "。". send types into the one on-screen field and waits only for the new
 * row; settled then waits until the conversation leaves the repository's streaming set and its
 * last row is a finished reply, and most tests call the two in that order. cid asks the activity's
 * ChatViewModel for the current conversation, so the database helpers work only once one exists.
 */
package com.calterix.app.chat

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.ViewModelProvider
import com.calterix.app.AppUiTest
import com.calterix.app.data.Capability
import com.calterix.app.data.WritingTools
import com.calterix.app.data.db.MessageEntity
import com.calterix.app.network.ChatMessageDto
import com.calterix.app.network.ChatStream
import com.calterix.app.part
import com.calterix.app.ui.chat.ChatViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The chat jobs from MainActivity, as a person does them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
class ChatJobsTest : AppUiTest() {
    private val repo get() = container.chat
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * ViewModelProvider on the activity returns the ChatViewModel the screen uses; onActivity runs
     * the block on the main thread before returning, and the !! throws while no conversation is
     * current.
     */
    private val cid: String get() {
        lateinit var vm: ChatViewModel
        scenario.onActivity { vm = ViewModelProvider(it)[ChatViewModel::class.java] }
        return vm.currentId.value!!
    }
    /**
     * A negative left bound means the node sits off screen to the left; leaving those out lets
     * onNode find a single match.
     */
    private val onScreen = SemanticsMatcher("on screen") { it.boundsInRoot.left >= 0f }
    /**
     * Matches only the chat input; onNode fails if more than one editable node is on screen.
     */
    private val field = hasSetTextAction() and onScreen
    /**
     * Clickable nodes with no text, description or role, used to spot a control that appears when
     * the list is scrolled away from its end.
     */
    private val unlabelled = hasClickAction() and SemanticsMatcher("no label") {
        listOf(SemanticsProperties.Text, SemanticsProperties.ContentDescription, SemanticsProperties.Role).none { p -> p in it.config }
    }

    /** Whether a reply text (drawn by Markwon in a TextView) containing [part] is on screen. */
    private fun shown(part: String): Boolean {
        // Reply text lives in Android TextViews, which the Compose semantics tree does not expose,
        // so the decor view is walked recursively and each TextView's text collected.
        fun texts(v: View): List<CharSequence> = when (v) {
            is TextView -> listOf(v.text)
            is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else -> emptyList()
        }
        var found = false
        scenario.onActivity { a -> found = texts(a.window.decorView).any { part in it } }
        return found
    }

    /**
     * The DAO call suspends, so it runs blocking; it throws while cid is unset.
     */
    private fun messages(): List<MessageEntity> = runBlocking { repo.db.messages.getByConversationId(cid) }
    /**
     * Text of the primary clip's first item; throws if nothing was copied.
     */
    private fun clipboard() = app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()
    /**
     * Before the first send there is no current conversation and cid throws, which counts as 0
     * here.
     */
    private fun count() = runCatching { messages().size }.getOrDefault(0)

    private fun send(text: String) {
        // The count before typing lets the wait end once the person's message row is stored,
        // without waiting for the reply.
        val before = count()
        compose.onNode(field).performTextReplacement(text)
        compose.onNodeWithContentDescription("发送").performClick()
        waitFor { count() > before }
    }

    /** Waits until the current conversation's reply has ended, then returns its messages. */
    private fun settled(): List<MessageEntity> {
        waitFor(30_000) {
            // runCatching turns a missing conversation or last() on an empty list into false, so
            // the poll keeps going instead of failing.
            runCatching { cid !in repo.streaming.value && messages().last().let { it.role != "user" && it.status != "streaming" } }.getOrDefault(false)
        }
        // The rows can be final before the screen has drawn them; waiting for idle lets later
        // screen checks see the end state.
        compose.waitForIdle()
        return messages()
    }

    /** Long-presses the newest generation card showing [prompt] (scrolled into view). */
    private fun card(prompt: String) {
        val card = SemanticsMatcher.keyIsDefined(SemanticsActions.OnLongClick) and hasText(prompt) and onScreen
        // The on-screen list is scrolled with its scroll-to-index action until a matching card is
        // composed, then the first match is long-pressed.
        compose.onNode(hasScrollToIndexAction() and onScreen).performScrollToNode(card)
        compose.onAllNodes(card).onFirst().performTouchInput { longClick() }
    }

    /**
     * Long-presses the on-screen long-clickable node with this text, a message bubble.
     */
    private fun longPress(text: String) = compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.OnLongClick) and hasText(text) and onScreen).performTouchInput { longClick() }

    @Test
    fun sendShowsTheBubbleThenStreamsATitledReplyWithReasoning() {
        send("你好呀\n第二行")
        // The bubble shows the text with its line break as one text.
        waitForText("你好呀\n第二行")
        waitFor { shown("收到：「你好呀") }
        val reply = settled().last()
        // The conversation takes its title from the first line of the first message.
        assertEquals("你好呀", runBlocking { repo.db.conversations.findById(cid) }!!.title)
        assertEquals("done", reply.status)
        // A finished reply has reasoning and ends with the "。" of the backend's closing sentence.
        assertTrue(reply.reasoning.isNotBlank() && reply.content.endsWith("。"))
        // The leading space is part of the label as it stands; tapping it brings the reasoning
        // text onto the screen.
        compose.onNodeWithText(" 已深度思考").performClick()
        waitForText(reply.reasoning)
    }

    @Test
    fun stopKeepsThePartialReplyRegenerateReplacesItAndCopyCopies() {
        send("你好")
        val short = settled()
        // The copy action copies the last reply's content.
        compose.onNodeWithContentDescription("复制").performClick()
        assertEquals(short.last().content, clipboard())
        // Long-pressing the person's bubble copies its text too, and each copy toasts once.
        longPress("你好")
        assertEquals("你好", clipboard())
        assertEquals(listOf("已复制", "已复制"), toasts.filter { it == "已复制" })

        // 4000 characters make the reply stream long enough to be stopped partway.
        send("长".repeat(4000))
        // Waits for a streaming row that already has content, so the stop lands mid-reply.
        waitFor { messages().any { it.status == "streaming" && it.content.isNotEmpty() } }
        compose.onNodeWithContentDescription("停止").performClick()
        val stopped = settled().last()
        assertEquals("done", stopped.status)
        // The partial reply is kept as done but lacks the closing "。".
        assertTrue(stopped.content.startsWith("收到：「长") && !stopped.content.endsWith("。"))

        // Regenerate replaces the stopped reply with a new row, so the wait is for the last row's
        // id to change.
        compose.onNodeWithContentDescription("重新生成").performClick()
        waitFor(30_000) { messages().last().id != stopped.id }
        val again = settled()
        // Two messages and two replies: the stopped reply was replaced, not kept beside the new
        // one.
        assertEquals(4, again.size)
        assertTrue(again.last().status == "done" && again.last().content.endsWith("。"))
    }

    @Test
    fun aReaderSlowerThanTheStreamStillGetsTheWholeReply() {
        val text = "长".repeat(1000)
        val got = StringBuilder()
        runBlocking {
            // Calls the container's private chatStream through part; the callback sleeps 30 ms for
            // every chunk before appending it.
            container.part<ChatStream>("chatStream").chat("honey-llm-2.5-flash", listOf(ChatMessageDto("user", text)), null) { content, _ ->
                delay(30)
                got.append(content)
            }
        }
        // Nothing is lost: the joined content is the full reply, all 1000 quoted characters and
        // the count sentence.
        assertEquals("收到：「$text」，共 1000 个字。", got.toString())
    }

    @Test
    fun theModelSheetExplainsLockedModelsAndSavesTheChoice() {
        // The current model's label, with its leading space, opens the model sheet.
        compose.onNodeWithText(" Honey Llm 2.5 Flash").performClick()
        waitForText("选择对话模型")
        // Each model's row shows the status text the model repository gives for it.
        for (id in listOf("honey-llm-2.5-flash", "honey-llm-2.5-pro")) waitForText(container.models.describeModelStatus(Capability.Chat, id))
        // Tapping the locked Pro model toasts the locked-model explanation and saves nothing, so
        // the chat model setting stays null.
        compose.onNodeWithText("Honey Llm 2.5 Pro", substring = true).performClick()
        waitFor { toasts.isNotEmpty() }
        assertEquals(container.models.describeLockedModel(Capability.Chat, "honey-llm-2.5-pro"), toasts.last())
        assertNull(container.settings.getModel("chat"))
        // Picking Flash in the sheet closes it and stores its id.
        compose.onNodeWithText("Honey Llm 2.5 Flash").performClick()
        waitFor { compose.onAllNodesWithText("选择对话模型").fetchSemanticsNodes().isEmpty() }
        assertEquals("honey-llm-2.5-flash", container.settings.getModel("chat"))
    }

    @Test
    fun attachedImagesAreCappedAtFiveRemovableAndSentWithTheMessage() {
        // Six PNGs whose widths run from 41 to 46 pixels, so no two files are the same.
        val files = (1..6).map { i ->
            File(app.cacheDir, "pick$i.png").also { f ->
                f.outputStream().use { Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
        // Each attached image shows one "移除" button, so counting them counts thumbnails.
        fun thumbnails() = compose.onAllNodesWithContentDescription("移除").fetchSemanticsNodes()
        val attach = compose.onNodeWithContentDescription("添加参考图")
        // The attach button starts an activity for result; the shadow takes that request and
        // answers RESULT_OK with a ClipData holding one URI per file, the first via newRawUri and
        // the rest added after.
        fun pick(picked: List<File>) {
            attach.performClick()
            compose.waitForIdle()
            scenario.onActivity { activity ->
                val shadow = shadowOf(activity)
                val request = shadow.nextStartedActivityForResult
                val uris = picked.map { Uri.fromFile(it) }
                val clip = ClipData.newRawUri(null, uris.first()).also { c -> uris.drop(1).forEach { c.addItem(ClipData.Item(it)) } }
                shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
            }
            compose.waitForIdle()
        }
        pick(files.take(3))
        waitFor { thumbnails().size == 3 }
        // Three more on top of three: the count stops at five.
        pick(files.drop(3))
        waitFor { thumbnails().size == 5 }
        // At five the attach button is disabled; removing one enables it again.
        attach.assertIsNotEnabled()
        compose.onAllNodesWithContentDescription("移除").onFirst().performClick()
        waitFor { thumbnails().size == 4 }
        attach.assertIsEnabled()

        send("看看这些")
        val sent = settled()
        // The person's message is the first row; its four attachments are stored as file paths
        // that exist.
        val paths = repo.attachmentsOf(sent.first())
        assertEquals(4, paths.size)
        assertTrue(paths.all { File(it).exists() })
        // The reply mentions four images, and the thumbnails are cleared after sending.
        assertTrue(sent.last().content, sent.last().content.contains("附带 4 张图片"))
        assertTrue(thumbnails().isEmpty())
    }

    @Test
    fun theAgentsImageCallIsApprovedForTheChatAndItsCardActionsWork() {
        send("画一张橘猫在窗台上")
        // The agent's image call brings up a confirmation with the image count, the mode and the
        // prompt.
        waitForText("助手想生成 1 张图片（文生图", substring = true)
        waitForText("提示词：橘猫在窗台上")
        // Allowing for the whole conversation adds it to the repository's trusted chats.
        compose.onNodeWithText("本对话内都允许").performClick()
        val first = settled()
        assertTrue(cid in repo.trustedChats)
        assertTrue(first.last().content.contains("已交给生成服务"))
        // The approved call leaves exactly one message with a generation id, its card.
        assertEquals(1, first.count { it.generationId != null })

        // Trusted: the next call goes ahead without the sheet.
        send("画一只小狗")
        // In the trusted chat the second call runs without asking, giving a second card.
        val cards = settled().mapNotNull { it.generationId }
        assertEquals(2, cards.size)
        // Card actions are tried on the newer card only once its generation row reads "succeeded".
        waitFor(30_000) { runBlocking { repo.db.generations.findById(cards[1]) }?.status == "succeeded" }

        card("一只小狗")
        compose.onNodeWithText("复制提示词").performClick()
        waitFor { "已复制提示词" in toasts }
        assertEquals("一只小狗", clipboard())
        card("一只小狗")
        compose.onNodeWithText("保存到相册").performClick()
        // The main looper is idled inside the poll so the save can finish and toast.
        waitFor(30_000) { ShadowLooper.idleMainLooper(); "已保存到相册" in toasts }

        card("一只小狗")
        compose.onNodeWithText("重新生成").performClick()
        // Regenerating from a card adds a third card.
        waitFor(30_000) { messages().count { it.generationId != null } == 3 }
        val shown = messages().mapNotNull { it.generationId }
        card("一只小狗")
        compose.onNodeWithText("删除").performClick()
        waitFor { messages().count { it.generationId != null } == 2 }
        // The id present before the delete but not after; single() also asserts exactly one card
        // went away, and its generation row is gone too.
        val deleted = (shown - messages().mapNotNull { it.generationId }.toSet()).single()
        assertNull(runBlocking { repo.db.generations.findById(deleted) })

        card("一只小狗")
        // Editing opens the image generation screen with the card's prompt in an on-screen field.
        compose.onNodeWithText("编辑后再次生成").performClick()
        waitFor { compose.onAllNodes(hasText("图片") and hasText("内容由 AI 生成", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        waitFor { compose.onAllNodes(hasSetTextAction() and hasText("一只小狗") and onScreen).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun deniedCallsSubmitNothingAndAllowOnceLeavesACard() {
        send("画一张海报")
        waitForText("拒绝")
        compose.onNodeWithText("拒绝").performClick()
        val denied = settled()
        assertTrue(denied.none { it.generationId != null })
        // A denied call leaves no card and no generation row at all.
        assertTrue(runBlocking { repo.db.generations.findAll() }.isEmpty())

        send("画一张小猫")
        waitForText("允许这一次")
        compose.onNodeWithText("允许这一次").performClick()
        waitFor(30_000) { messages().any { it.generationId != null } }
        settled()
        // Allowing once leaves a card but does not add the chat to the trusted ones.
        assertFalse(cid in repo.trustedChats)
    }

    @Test
    fun welcomeSuggestionsSendAndQuickActionChipsOpenTheirModes() {
        // The quick-action chips open their tool screens; back returns to the chat each time.
        compose.onNodeWithText(" 图片生成").performClick()
        waitFor { compose.onAllNodes(hasText("图片") and hasText("内容由 AI 生成", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.onNodeWithText(" 去水印").performClick()
        waitForText("去水印")
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

        // A suggestion is sent as it is: here the agent's video call, declined.
        compose.onNodeWithText("做一段视频", substring = true).performClick()
        waitForText("助手想生成 1 段 5 秒视频", substring = true)
        compose.onNodeWithText("拒绝").performClick()
        // The first row is the suggestion's full text.
        assertEquals("做一段 5 秒的视频：一只橘猫在洒满阳光的窗台上伸懒腰", settled().first().content)

        // A 400-character message makes the list long enough to scroll.
        send("长".repeat(400))
        settled()
        // The unlabelled controls before scrolling, so the one that appears afterwards can be told
        // apart by node id.
        val before = compose.onAllNodes(unlabelled).fetchSemanticsNodes().map { it.id }.toSet()
        // Scrolling to index 2 moves the list off its end and brings up a new unlabelled control.
        compose.onNode(hasScrollToIndexAction() and onScreen).performScrollToIndex(2)
        waitFor { compose.onAllNodes(unlabelled).fetchSemanticsNodes().any { it.id !in before } }
        val back = compose.onAllNodes(unlabelled).fetchSemanticsNodes().first { it.id !in before }
        // Clicking it, matched by node id, returns the list to its end, after which the control is
        // gone.
        compose.onNode(SemanticsMatcher("回到底部") { it.id == back.id }).performClick()
        waitFor { compose.onAllNodes(unlabelled).fetchSemanticsNodes().none { it.id == back.id } }
    }

    @Test
    fun aWriterToolConversationKeepsItsSystemPrompt() {
        // The !! fails the test if the "optimize" tool is missing; its input hint and default role
        // are checked below.
        val tool = WritingTools.findById("optimize")!!
        compose.onNodeWithText(" 文章优化").performClick()
        // The tool's input field is the editable node whose text is the tool's input hint.
        compose.onNode(hasSetTextAction() and hasText(tool.inputHint)).performTextReplacement("今天天气很好，我们去公园散步。")
        compose.onNodeWithText("开始文章优化").performClick()
        waitFor { shown("收到：「今天天气很好") }
        assertTrue("正在文章优化…" in toasts)
        settled()
        val conversation = runBlocking { repo.db.conversations.findById(cid) }!!
        // The title joins the tool name and the input, and the system prompt is the tool's default
        // role.
        assertEquals("文章优化 · 今天天气很好，我们去公园散步。", conversation.title)
        assertEquals(tool.defaultRole, conversation.systemPrompt)

        // No tools in a tool conversation: asking for a picture gets a plain reply.
        send("再配一张图")
        val replies = settled()
        // The follow-up gets the backend's quoting reply and no card, and the system prompt stays
        // the tool's.
        assertTrue(replies.last().content.startsWith("收到：「再配一张图"))
        assertTrue(replies.none { it.generationId != null })
        assertEquals(tool.defaultRole, runBlocking { repo.db.conversations.findById(cid) }!!.systemPrompt)
    }

    @Test
    fun emptyInputDoesNothingAndAServerErrorBecomesTheRepliesErrorText() {
        // A tap with an empty field, then one with only spaces, sends nothing.
        compose.onNodeWithContentDescription("发送").performClick()
        compose.onNode(field).performTextReplacement("   ")
        compose.onNodeWithContentDescription("发送").performClick()
        compose.waitForIdle()
        // No chat conversation exists and the welcome text is still shown.
        assertTrue(runBlocking { repo.db.conversations.getChatIds() }.isEmpty())
        waitForText("你好，我是 Honey")

        // Sets the spent amount for Flash on the backend account behind the active token to 100;
        // the next reply shows the quota message and its row ends as "error".
        stub.accountForToken(container.settings.getActiveToken())!!.spent["honey-llm-2.5-flash"] = 100
        send("你好")
        waitForText("免费额度已用完，请等待下个周期刷新")
        assertEquals("error", settled().last().status)
    }
}
