package com.calterix.app.create

import android.os.Looper
import com.calterix.app.AppContainer
import com.calterix.app.HoneyApp
import com.calterix.app.ui.components.Toaster
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.BackendStub

/** The app's container pointed at a fresh backend stand-in, with the toasts it posts collected. */
abstract class CreateTestBase {
    protected val stub: BackendStub = BackendStub.start(0)
    protected lateinit var container: AppContainer
    protected val toasts = mutableListOf<String>()
    private lateinit var toastJob: Job

    @Before
    fun connect() {
        container = (RuntimeEnvironment.getApplication() as HoneyApp).container
        container.settings.setBaseUrlOverride(stub.baseUrl())
        toastJob = CoroutineScope(Dispatchers.Unconfined).launch { Toaster.messages.collect { toasts += it } }
        refresh()
    }

    /** Token, profile, usage and model list as the app loads them at start. */
    protected fun refresh() = runBlocking {
        container.accounts.ensureToken()
        container.accounts.refreshProfile()
        container.accounts.refreshUsage()
        container.models.refresh()
    }

    @After
    fun disconnect() {
        toastJob.cancel()
        stub.stop()
    }

    /** Runs the main looper until [value] gives non-null (view models work on the main thread). */
    protected fun <T> await(timeoutMs: Long = 90_000, value: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out; toasts: $toasts" }
            Thread.sleep(50)
        }
    }
}
