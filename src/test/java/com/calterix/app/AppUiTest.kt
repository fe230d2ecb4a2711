package com.calterix.app

import android.os.Looper
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import com.calterix.app.ui.components.Toaster
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.BackendStub
import java.time.Duration
import java.util.Collections

/**
 * HoneyApp's own start, run again with the app's base-URL setting pointed at [baseUrl] (Robolectric ran it
 * once before the test, against the default address); returns once the usage it loads is in.
 */
fun restartAppAgainst(baseUrl: String): AppContainer {
    HoneyApp.container.settings.setBaseUrlOverride(baseUrl)
    (RuntimeEnvironment.getApplication() as HoneyApp).onCreate()
    // The first start's steps may still be running and read the new container too: wait for both loads.
    val c = HoneyApp.container
    val deadline = System.currentTimeMillis() + 30_000
    while ((c.accounts.usage.value == null || c.models.models.value.isEmpty()) && System.currentTimeMillis() < deadline) Thread.sleep(50)
    return c
}

/** A private part of the container (`api`, `db`), the one the app built. */
@Suppress("UNCHECKED_CAST")
fun <T> AppContainer.part(name: String): T =
    AppContainer::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this) as T

/**
 * MainActivity as a person starts the app, against the backend stand-in: the app's own base-URL setting
 * points at the stand-in, HoneyApp's start runs against it, then MainActivity opens on AppRoot.
 * Subclasses carry @RunWith(RobolectricTestRunner::class).
 */
abstract class AppUiTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    lateinit var stub: BackendStub
    lateinit var scenario: ActivityScenario<MainActivity>
    val container: AppContainer get() = HoneyApp.container
    val toasts: MutableList<String> = Collections.synchronizedList(mutableListOf())
    private var toastJob: Job? = null

    /** The version the stand-in offers: the app's own, so that no update prompt covers the screen. */
    open val latestVersion: String = BuildConfig.VERSION_NAME

    @Before
    fun startApp() {
        stub = BackendStub.start(0)
        stub.setLatestVersion(latestVersion)
        restartAppAgainst(stub.baseUrl())
        toastJob = CoroutineScope(Dispatchers.Unconfined).launch { Toaster.messages.collect { toasts += it } }
        scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.waitForIdle()
    }

    @After
    fun stopApp() {
        scenario.close()
        toastJob?.cancel()
        stub.stop()
    }

    /**
     * Waits for [condition] while time moves: the main looper's clock (view-model delays) and compose's clock by a
     * frame (an effect resumed from a network thread waits in compose's test dispatcher until the clock moves).
     */
    fun waitFor(timeoutMillis: Long = 15_000, condition: () -> Boolean) = compose.waitUntil(timeoutMillis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        compose.mainClock.advanceTimeByFrame()
        condition()
    }

    // On screen: placed, and not pushed out of the window (the closed drawer sits left of it).
    val displayed = SemanticsMatcher("is displayed") { it.layoutInfo.isPlaced && !it.boundsInWindow.isEmpty }

    /** Runs a job's steps; when one fails, prints what every window shows. */
    fun job(block: () -> Unit) = try {
        block()
    } catch (e: Throwable) {
        e.printStackTrace()
        runCatching { println(compose.onAllNodes(isRoot()).printToString(maxDepth = Int.MAX_VALUE)) }
        throw e
    }

    fun waitForText(text: String, substring: Boolean = false, timeoutMillis: Long = 15_000) = waitFor(timeoutMillis) {
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }
}
