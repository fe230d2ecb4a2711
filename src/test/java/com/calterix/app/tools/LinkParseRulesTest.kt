package com.calterix.app.tools

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.calterix.app.data.AccountRepository
import com.calterix.app.data.AppSettings
import com.calterix.app.data.ToolsRepository
import com.calterix.app.network.ApiClient
import com.calterix.app.network.HoneyApi
import com.calterix.app.network.toUserMessage
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
// HoneyApp/AppContainer are not in the build yet; the pieces are joined here as AppContainer joins them.
@Config(application = Application::class)
class LinkParseRulesTest {
    private val stub = BackendStub.start(0)
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val settings = AppSettings(app).apply { setBaseUrlOverride(stub.baseUrl()) }
    private val api = HoneyApi(ApiClient(settings) { settings.getActiveToken() })
    private val tools = ToolsRepository(api, AccountRepository(app, settings, api), settings)

    @After
    fun stop() = stub.stop()

    @Test
    fun linksAreCutFromTextWithoutTrailingPunctuationAndPolledUntilDone() = runBlocking {
        val urls = ToolsRepository.extractUrls("看 https://v.douyin.com/abc123/，和 https://www.bilibili.com/video/BV1xy. 完")
        assertEquals(listOf("https://v.douyin.com/abc123/", "https://www.bilibili.com/video/BV1xy"), urls)
        val batches = tools.parseLinks(urls, true).toList()
        assertEquals(listOf("running", "running"), batches.first().tasks.map { it.status })
        val (douyin, bilibili) = batches.last().tasks
        assertTrue(batches.last().finished)
        assertEquals("抖音视频 abc123", douyin.displayTitle)
        assertEquals(null, douyin.audioUrl)
        assertEquals("${stub.baseUrl()}/media/links/${bilibili.id}/audio.m4a", bilibili.audioUrl)
        assertEquals(18, tools.fetchQuota().remaining)
    }

    @Test
    fun serverRefusalsCarryTheirTexts() = runBlocking {
        val none = runCatching { tools.parseLinks(emptyList(), false).first() }.exceptionOrNull()!!
        assertEquals("链接无效，请检查后重试", none.toUserMessage())
        val ten = List(10) { "https://v.douyin.com/v$it/" }
        tools.parseLinks(ten, false).first()
        tools.parseLinks(ten, false).first()
        val limit = runCatching { tools.parseLinks(ten.take(1), false).first() }.exceptionOrNull()!!
        assertEquals("今日次数已用完，明天再来吧", limit.toUserMessage())
    }
}
