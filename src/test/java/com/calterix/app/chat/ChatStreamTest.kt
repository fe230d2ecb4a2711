package com.calterix.app.chat

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.calterix.app.data.AccountRepository
import com.calterix.app.data.AppSettings
import com.calterix.app.data.ChatAgent
import com.calterix.app.network.ApiClient
import com.calterix.app.network.ApiException
import com.calterix.app.network.ChatMessageDto
import com.calterix.app.network.ChatStream
import com.calterix.app.network.HoneyApi
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.backend.BackendStub

/** The SSE reading that every chat reply rests on, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatStreamTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var stub: BackendStub
    private lateinit var stream: ChatStream

    @Before
    fun setUp() {
        stub = BackendStub.start(0)
        val settings = AppSettings(app)
        settings.setBaseUrlOverride(stub.baseUrl())
        val client = ApiClient(settings) { settings.getActiveToken() }
        runBlocking { AccountRepository(app, settings, HoneyApi(client)).ensureToken() }
        stream = ChatStream(client)
    }

    @After
    fun tearDown() = stub.stop()

    @Test
    fun toolCallFragmentsAreJoinedIntoOneCall() = runBlocking {
        val content = StringBuilder()
        val reasoning = StringBuilder()
        val calls = stream.chat("honey-llm-2.5-flash", listOf(ChatMessageDto("user", "画一张橘猫")), ChatAgent.toolDefinitions) { c, r ->
            content.append(c)
            reasoning.append(r)
        }
        val call = calls.single()
        assertEquals(ChatAgent.IMAGE_TOOL, call.name)
        assertEquals("橘猫", JsonParser.parseString(call.arguments).asJsonObject["prompt"].asString)
        assertTrue(content.isNotEmpty() && reasoning.isNotEmpty())
    }

    @Test
    fun anHttpErrorFailsTheStreamWithTheMappedMessage() = runBlocking {
        try {
            stream.chat("no-such-model", listOf(ChatMessageDto("user", "你好")), null) { _, _ -> }
            fail()
        } catch (e: ApiException) {
            assertEquals(400, e.status)
            assertEquals("该模型暂未开放：no-such-model", e.message)
        }
    }
}
