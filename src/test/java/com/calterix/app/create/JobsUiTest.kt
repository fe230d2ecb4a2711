package com.calterix.app.create

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.printToString
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.calterix.app.AppUiTest
import com.calterix.app.data.db.GenerationEntity
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.BackendStub

/** What the create and inspiration job tests share: waiting with the main looper's clock moving, taps by text, the mode menu. */
abstract class JobsUiTest : AppUiTest() {
    /** Waits for [cond] as [waitFor] does; dumps the screen on timeout. */
    fun until(timeout: Long = 20_000, cond: () -> Boolean) = try {
        waitFor(timeout, cond)
    } catch (e: Throwable) {
        println(compose.onAllNodes(isRoot()).printToString(maxDepth = Int.MAX_VALUE) + "\ntoasts: $toasts")
        throw e
    }

    fun shown(text: String, substring: Boolean = false) = compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

    fun node(text: String, substring: Boolean = false): SemanticsNodeInteraction {
        until { shown(text, substring) }
        return compose.onAllNodesWithText(text, substring).onFirst()
    }

    fun tap(text: String, substring: Boolean = false) {
        node(text, substring).performClick()
        compose.waitForIdle()
    }

    fun tapIcon(description: String) {
        compose.onAllNodes(hasContentDescription(description)).onFirst().performClick()
        compose.waitForIdle()
    }

    fun longPress(text: String, substring: Boolean = false) {
        node(text, substring).performTouchInput { longClick() }
        compose.waitForIdle()
    }

    /** Long-presses the generation card of [prompt] (the drawer lists its session under the same words). */
    fun card(prompt: String) {
        until { compose.onAllNodes(hasText(prompt) and (hasText("Honey Image 2.5 Flash") or hasText("720P"))).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasText(prompt) and (hasText("Honey Image 2.5 Flash") or hasText("720P"))).onFirst().performTouchInput { longClick() }
        compose.waitForIdle()
    }

    /** Types into the input bar (the last text field; the drawer's search field comes first). */
    fun prompt(text: String) = compose.onAllNodes(hasSetTextAction()).onLast().performTextReplacement(text)

    fun send() = tapIcon("发送")

    fun clip() = (RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
        .primaryClip?.getItemAt(0)?.text.toString()

    /** Picks a mode from the menu under the top bar's title. */
    fun mode(label: String) {
        compose.onNode(hasText("内容由 AI 生成", substring = true)).performClick()
        compose.waitForIdle()
        compose.onAllNodes(hasText(label) and hasClickAction()).onLast().performClick()
        compose.waitForIdle()
    }

    inline fun <reified T : ViewModel> vm(): T {
        lateinit var vm: T
        scenario.onActivity { vm = ViewModelProvider(it)[T::class.java] }
        return vm
    }

    /** Answers the photo picker the app opened with [count] small PNGs. */
    fun pickImages(count: Int): List<Uri> {
        val app = RuntimeEnvironment.getApplication()
        val uris = (1..count).map { i ->
            val f = File(app.cacheDir, "pick-${System.nanoTime()}-$i.png")
            f.outputStream().use { android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
            Uri.fromFile(f)
        }
        val data = Intent().setData(uris[0]).apply {
            clipData = ClipData.newRawUri(null, uris[0]).also { c -> uris.drop(1).forEach { c.addItem(ClipData.Item(it)) } }
        }
        scenario.onActivity { a ->
            val request = shadowOf(a).nextStartedActivityForResult
            shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, data)
        }
        compose.waitForIdle()
        return uris
    }

    /** The records of the latest session of [kind], newest first. */
    fun records(kind: String): List<GenerationEntity> = runBlocking {
        container.generations.latestSessionId(kind)?.let { container.generations.generationsOf(it).first() }.orEmpty()
    }

    /** An address where nothing listens: a stand-in started and stopped again. */
    fun downUrl(): String = BackendStub.start(0).run { stop(); baseUrl() }

    /** The stand-in's account of the app's token moved to a paid plan (or back), and the app's usage reloaded. */
    fun setPlan(tier: String) = runBlocking {
        stub.accountForToken(container.settings.getActiveToken()).tier = tier
        container.accounts.refreshProfile()
        container.accounts.refreshUsage()
    }
}
