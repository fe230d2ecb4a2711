/*
 * Tests UpdateManager on its own, without starting the app: the manager is built by hand from
 * settings pointed at a BackendStub, an ApiClient, a MediaSaver and an IO scope. One test checks
 * that 1.3.1 is offered while 1.3.0 and a missing version give nothing. The other sets the state
 * flow directly to show two things: dismissing a forced update leaves it offered, and a version
 * past the ignored one is offered again by the launch check.
 */
package com.calterix.app.settings

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.calterix.app.data.AppSettings
import com.calterix.app.data.AppUpdate
import com.calterix.app.data.UpdateManager
import com.calterix.app.media.MediaSaver
import com.calterix.app.network.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
// A bare Application: the manager is joined here as AppContainer joins it, without the app's start.
@Config(application = Application::class)
class UpdateManagerTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own stub, settings and
     * manager; stop() shuts the stub after each test.
     */
    private val stub = BackendStub.start(0)
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Sends the client's requests to the stub's address instead of the configured server.
     */
    private val settings = AppSettings(app).apply { setBaseUrlOverride(stub.baseUrl()) }
    private val client = ApiClient(settings) { settings.getActiveToken() }
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the scope, so later work
     * launched in it still runs.
     */
    private val updates = UpdateManager(app, client, MediaSaver(app, client.longHttp), settings, CoroutineScope(SupervisorJob() + Dispatchers.IO))

    @After
    fun stop() = stub.stop()

    /**
     * Polls every 50 ms for up to 10 s; on timeout, check throws IllegalStateException with "timed
     * out". The launch check is awaited this way rather than by a direct call.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(50)
        }
    }

    @Test
    fun versionIsComparedWithTheBuildsOwn() = runBlocking {
        // The stub's latest version, 1.3.1, is newer than the build's own, so it comes back as the
        // offer.
        assertEquals("1.3.1", updates.checkManually()?.version)
        stub.setLatestVersion("1.3.0")
        // 1.3.0 is not newer, so nothing is offered.
        assertNull(updates.checkManually())
        // With no version reported, the check also gives null rather than throwing.
        stub.setLatestVersion(null)
        assertNull(updates.checkManually())
    }

    @Test
    fun aForcedUpdateStaysAndAVersionNewerThanTheIgnoredOneIsOfferedAgain() {
        val forced = AppUpdate("1.3.1", "calterix-1.3.1.apk", isForce = true, downloadUrl = "/public/installers/files/calterix-1.3.1.apk")
        // The offer is placed in _state directly, so the test starts from Available without a
        // network round trip.
        updates._state.value = UpdateManager.State.Available(forced)
        // Dismissing a forced update neither clears the offer nor records its version as ignored.
        updates.dismiss()
        assertEquals(UpdateManager.State.Available(forced), updates.state.value)
        assertNull(settings.getString("update_ignored_version"))

        // With 1.3.1 ignored, a reported 1.3.2 is still newer than the ignored version. The test
        // passes once Available appears and fails by timeout otherwise.
        updates._state.value = UpdateManager.State.Idle
        settings.putString("update_ignored_version", "1.3.1")
        stub.setLatestVersion("1.3.2")
        updates.checkOnLaunch()
        waitFor { updates.state.value is UpdateManager.State.Available }
    }
}
