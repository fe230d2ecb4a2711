package com.calterix.app.core

import com.calterix.app.HoneyApp
import com.calterix.app.network.ApiException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class StandInTest {
    private val stub = BackendStub.start(0)

    @After
    fun stop() = stub.stop()

    @Test
    fun theContainerReachesTheStandInByTheServiceAddressSetting() = runBlocking {
        val c = HoneyApp.container
        c.settings.setBaseUrlOverride(stub.baseUrl())
        assertEquals(c.accounts.ensureToken(), c.settings.getActiveToken())
        c.models.refresh()
        assertEquals(listOf("honey-llm-2.5-flash", "honey-llm-2.5-pro"), c.models.modelsFor(com.calterix.app.data.Capability.Chat))
        assertEquals("free", c.accounts.refreshUsage()?.tierCode)

        val conversation = c.chat.send(null, "你好", null, emptyList())
        val deadline = System.currentTimeMillis() + 20_000
        while (c.chat.observeMessages(conversation).first().none { it.role == "assistant" && it.status != "streaming" } &&
            System.currentTimeMillis() < deadline) Thread.sleep(50)
        val reply = c.chat.observeMessages(conversation).first().last()
        assertEquals("收到：「你好」，共 2 个字。", reply.content)
        assertTrue(reply.reasoning.isNotEmpty())

        val refused = assertThrows(ApiException::class.java) { runBlocking { c.accounts.activate("hf_" + "b".repeat(40)) } }
        assertEquals("令牌无效、已禁用或已过期", refused.message)
    }
}
