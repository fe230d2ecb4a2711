package com.calterix.app.create

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.calterix.app.data.AccountRepository
import com.calterix.app.data.AppSettings
import com.calterix.app.data.StyleRepository
import com.calterix.app.network.ApiClient
import com.calterix.app.network.HoneyApi
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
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
class StyleTemplatesTest {
    private val stub = BackendStub.start(0)
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val settings = AppSettings(app).apply { setBaseUrlOverride(stub.baseUrl()) }
    private val client = ApiClient(settings) { settings.getActiveToken() }
    private val accounts = AccountRepository(app, settings, HoneyApi(client))
    private val styles = StyleRepository(client, scope)

    @After
    fun stop() {
        scope.cancel()
        stub.stop()
    }

    @Test
    fun loadFailsWhileTheServiceIsDownAndARetryLoadsTheImageStyles() = runBlocking {
        val down = BackendStub.start(0).apply { stop() }
        settings.setBaseUrlOverride(down.baseUrl())
        assertTrue(runCatching { styles.styles() }.isFailure)

        settings.setBaseUrlOverride(stub.baseUrl())
        val list = styles.styles(forceRefresh = true)
        assertTrue(list.isNotEmpty())
        // Relative cover and reference URLs come back resolved against the service address.
        assertTrue(list.all { it.coverUrl!!.startsWith(stub.baseUrl()) && it.referenceUrls.all { u -> u.startsWith(stub.baseUrl()) } })
        assertTrue(list.first().promptTemplate.contains("{主体}"))
    }

    @Test
    fun pickingAStyleRecordsOneUse() = runBlocking {
        accounts.ensureToken()
        val style = styles.styles().first()
        styles.recordUse(style)
        delay(1_000)
        // The stand-in answers a use with the template's running count: ours was the first.
        val count = client.postJson("/v1/style-templates/${style.id}/use") as JsonObject
        assertEquals(2, count["use_count"].asInt)
    }
}
