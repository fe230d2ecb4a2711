package com.calterix.app.chat

import android.graphics.Bitmap
import android.net.Uri
import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.calterix.app.data.AccountRepository
import com.calterix.app.data.AppSettings
import com.calterix.app.data.GenerationRepository
import com.calterix.app.data.ModelRepository
import com.calterix.app.data.db.HoneyDatabase
import com.calterix.app.media.MediaSaver
import com.calterix.app.network.ApiClient
import com.calterix.app.network.ChatStream
import com.calterix.app.network.HoneyApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import com.calterix.app.data.ApprovalDecision
import com.calterix.app.data.ChatRepository
import com.calterix.app.data.db.MessageEntity
import java.io.File
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.backend.BackendStub

/**
 * The chat jobs through ChatRepository, wired as AppContainer wires it (AppContainer itself is not
 * in the build yet), against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatRepositoryTest {
    private lateinit var stub: BackendStub
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var repo: ChatRepository

    @Before
    fun setUp() {
        stub = BackendStub.start(0)
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        val settings = AppSettings(app)
        settings.setBaseUrlOverride(stub.baseUrl())
        val client = ApiClient(settings) { settings.getActiveToken() }
        val api = HoneyApi(client)
        val db = Room.inMemoryDatabaseBuilder(app, HoneyDatabase::class.java).build()
        val accounts = AccountRepository(app, settings, api)
        val models = ModelRepository(api, settings, accounts.usage)
        val generations = GenerationRepository(app, db, api, client, accounts, settings, MediaSaver(app, client.longHttp), scope)
        repo = ChatRepository(app, db, settings, ChatStream(client), accounts, models, generations, api, scope)
    }

    @After
    fun tearDown() = stub.stop()

    /** Waits until the conversation's reply loop has ended, then returns its messages. */
    private fun settled(cid: String): List<MessageEntity> = runBlocking {
        withTimeout(20_000) { repo.jobs[cid]?.join() }
        repo.db.messages.getByConversationId(cid)
    }

    @Test
    fun sendCreatesATitledConversationAndStreamsTheReplyWithReasoning() {
        val cid = runBlocking { repo.send(null, "你好呀\n第二行", null, emptyList()) }
        val messages = settled(cid)
        assertEquals("你好呀", runBlocking { repo.db.conversations.findById(cid) }!!.title)
        assertEquals(listOf("user", "assistant"), messages.map { it.role })
        val reply = messages.last()
        assertEquals("done", reply.status)
        assertTrue(reply.content, reply.content.startsWith("收到：「你好呀"))
        assertTrue(reply.reasoning.isNotBlank())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun sendWithAnImageSavesItAndSendsItToTheModel() {
        val png = File(app.cacheDir, "pic.png")
        png.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val cid = runBlocking { repo.send(null, "", null, listOf(Uri.fromFile(png))) }
        val messages = settled(cid)
        assertEquals("图片", runBlocking { repo.db.conversations.findById(cid) }!!.title)
        assertTrue(File(repo.attachmentsOf(messages.first()).single()).exists())
        // An image sent without words gets a text reply: no approval, no card.
        assertTrue(messages.none { it.generationId != null } && messages.last().status == "done")

        val toolCid = runBlocking { repo.createConversation("看图", null, "你是看图助手") }
        runBlocking { repo.send(toolCid, "这是什么", null, listOf(Uri.fromFile(png))) }
        assertTrue(settled(toolCid).last().content.contains("附带 1 张图片"))
    }

    @Test
    fun regenerateReplacesTheLastReply() {
        val cid = runBlocking { repo.send(null, "讲个笑话", null, emptyList()) }
        val first = settled(cid).last()
        runBlocking { repo.regenerate(cid, null) }
        val messages = settled(cid)
        assertEquals(2, messages.size)
        assertTrue(messages.last().id != first.id && messages.last().status == "done")
    }

    @Test
    fun theAgentsImageCallWaitsForApprovalThenLeavesACard() {
        val cid = runBlocking { repo.send(null, "画一张橘猫在窗台上", null, emptyList()) }
        val approval = runBlocking { withTimeout(20_000) { repo.approval.filterNotNull().first() } }
        assertEquals(cid, approval.conversationId)
        assertTrue(approval.title, approval.title.startsWith("助手想生成 1 张图片（文生图"))
        repo.resolveApproval(approval.id, ApprovalDecision.AllowAlways)
        val messages = settled(cid)
        val card = messages.single { it.generationId != null }
        assertNotNull(runBlocking { repo.db.generations.findById(card.generationId!!) })
        assertTrue(messages.last().content.contains("已交给生成服务"))
        assertTrue(cid in repo.trustedChats)
    }

    @Test
    fun denyingTheApprovalSubmitsNothingAndStopEndsTheReply() {
        val cid = runBlocking { repo.send(null, "画一张海报", null, emptyList()) }
        val approval = runBlocking { withTimeout(20_000) { repo.approval.filterNotNull().first() } }
        repo.resolveApproval(approval.id, ApprovalDecision.Deny)
        assertTrue(settled(cid).none { it.generationId != null })

        runBlocking { repo.send(cid, "再画一张", null, emptyList()) }
        runBlocking { withTimeout(20_000) { repo.approval.filterNotNull().first() } }
        repo.stopStreaming(cid)
        val messages = settled(cid)
        assertTrue(cid !in repo.streaming.value)
        assertTrue(messages.none { it.status == "streaming" || it.generationId != null })
    }

    @Test
    fun aServerErrorBecomesTheRepliesErrorText() {
        val cid = runBlocking { repo.send(null, "你好", "no-such-model", emptyList()) }
        val reply = settled(cid).last()
        assertEquals("error", reply.status)
        assertTrue(!reply.error.isNullOrBlank())
    }
}
