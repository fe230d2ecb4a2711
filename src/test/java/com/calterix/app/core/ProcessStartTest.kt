/*
 * Simulates a later process start. State is stored through the current container,
 * HoneyApp.onCreate runs again, and the test then reads the container it leaves behind. It checks
 * that a reply stored mid-stream is marked interrupted, that the device token survives, and that
 * catalog and usage load from the stored address.
 */
package com.calterix.app.core

import com.calterix.app.HoneyApp
import com.calterix.app.data.db.HoneyDatabase
import com.calterix.app.data.db.MessageEntity
import com.calterix.app.part
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class ProcessStartTest {
    private val stub = BackendStub.start(0)

    @After
    fun stop() = stub.stop()

    @Test
    fun startMarksStaleStreamsAndLoadsCatalogAndUsageFromTheStoredAddress() = runBlocking {
        val app = RuntimeEnvironment.getApplication() as HoneyApp
        // The service address, the device token and a reply cut off mid-stream are stored state of an
        // earlier run; the next start reads them.
        HoneyApp.container.settings.setBaseUrlOverride(stub.baseUrl())
        val token = HoneyApp.container.accounts.ensureToken()
        // Status "streaming" stands for a reply the earlier run never finished.
        HoneyApp.container.part<HoneyDatabase>("db").messages.insert(MessageEntity("m1", "c1", "assistant", "半句", status = "streaming"))
        app.onCreate()
        // Read again after onCreate, so the checks use the container as it is after the start.
        val c = HoneyApp.container
        val deadline = System.currentTimeMillis() + 20_000
        // Loading happens off this thread. Polls every 50 ms for up to 20 seconds until usage and
        // a non-empty catalog are present, then lets the assertions report whatever is still
        // missing.
        while ((c.accounts.usage.value == null || c.models.models.value.isEmpty()) && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertEquals("已中断", c.chat.observeMessages("c1").first().single().error)
        assertEquals(token, c.settings.getActiveToken())
        // The stub's catalog holds six models.
        assertEquals(6, c.models.models.value.size)
        assertEquals("free", c.accounts.usage.value?.tierCode)
    }
}
