/*
 * Checks shell pieces on their own inside a plain Compose rule: DrawerController settling,
 * ConfirmHost dismissing before its action runs, ToastHost replacing and hiding messages, and
 * ZoomGestureHandler clamping. The host rule runs first (order 0) because it registers
 * ComponentActivity with the package manager before createComposeRule (order 1) launches it. Each
 * test drives one piece directly and reads back its state or what it renders.
 */
package com.calterix.app.shell

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.calterix.app.ui.components.ConfirmHost
import com.calterix.app.ui.components.Confirmer
import com.calterix.app.ui.components.ToastHost
import com.calterix.app.ui.components.Toaster
import com.calterix.app.ui.main.DrawerController
import com.calterix.app.ui.theme.HoneyTheme
import com.calterix.app.ui.theme.ThemeMode
import com.calterix.app.ui.viewer.ZoomGestureHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Rules the shell's jobs rest on, checked on the pieces themselves. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w400dp-h1600dp")
class ShellPartsTest {
    // The host activity of createComposeRule is not in the app's manifest.
    @get:Rule(order = 0)
    val host = object : ExternalResource() {
        override fun before() {
            val app = RuntimeEnvironment.getApplication()
            // Adds the activity only if it is not already known, so repeated runs do not register
            // it twice.
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }

    @get:Rule(order = 1)
    val compose = createComposeRule()

    @Test
    fun drawerSettlesByFlingThenByNearestEdge() {
        lateinit var drawer: DrawerController
        compose.setContent {
            val scope = rememberCoroutineScope()
            drawer = remember { DrawerController(scope) }
        }
        // Drags 160 px into a 300 px drawer. With zero velocity the drawer settles at the nearest
        // edge: 160 is past the middle at 150, so it opens to 300.
        compose.runOnIdle { drawer.width = 300f; drawer.dragBy(160f) }
        compose.runOnIdle { drawer.settle(0f) }
        compose.waitForIdle()
        assertEquals(300f, drawer.offset.value, 0.5f)
        // At 280 px the open edge is nearer, yet a fling of -800 decides the direction, and the
        // drawer closes to 0.
        compose.runOnIdle { drawer.dragBy(-20f); drawer.settle(-800f) }
        compose.waitForIdle()
        assertEquals(0f, drawer.offset.value, 0.5f)
        assertTrue(!drawer.isOpen)
    }

    @Test
    fun confirmDismissesBeforeRunningTheAction() {
        // Starts non-null, so a null afterwards proves that onConfirm ran and saw the request
        // already cleared.
        var seenRequest: Confirmer.Request? = Confirmer.Request("t", "m", "x", {})
        compose.setContent { HoneyTheme(ThemeMode.Light) { ConfirmHost() } }
        // onConfirm records the request current at the time it runs: null if the dialog was
        // dismissed first.
        Confirmer.showRequest(Confirmer.Request("删除对话", "删除后无法恢复", "删除", onConfirm = { seenRequest = Confirmer.request.value }))
        compose.onNodeWithText("删除后无法恢复").assertExists()
        compose.onNodeWithText("删除").performClick()
        assertNull(seenRequest)
        compose.onNodeWithText("删除后无法恢复").assertDoesNotExist()
    }

    @Test
    fun toastShowsTheLatestMessageThenHides() {
        // Manual clock, so the message's lifetime can be stepped through exactly.
        compose.mainClock.autoAdvance = false
        compose.setContent { HoneyTheme(ThemeMode.Dark) { ToastHost() } }
        compose.mainClock.advanceTimeBy(100)
        // The second message replaces the first instead of queueing after it.
        Toaster.postMessage("第一条")
        Toaster.postMessage("第二条")
        compose.mainClock.advanceTimeBy(500)
        compose.onNodeWithText("第二条").assertExists()
        // By 3.5 s after posting, the message has hidden.
        compose.mainClock.advanceTimeBy(3000)
        compose.onNodeWithText("第二条").assertDoesNotExist()
    }

    @Test
    fun zoomStaysWithinOneToFiveAndPansOnlyWhileZoomed() {
        val scale = mutableFloatStateOf(1f)
        val offset = mutableStateOf(Offset.Zero)
        val gesture = ZoomGestureHandler(scale, offset)
        // Scale 1 × 2 = 2, and the pan (10, 4) is applied because the result is zoomed.
        gesture(Offset.Zero, Offset(10f, 4f), 2f, 0f)
        assertEquals(2f, scale.floatValue)
        assertEquals(Offset(10f, 4f), offset.value)
        // 2 × 10 = 20 is held at 5, and the pan still adds: (10, 4) + (1, 1) = (11, 5).
        gesture(Offset.Zero, Offset(1f, 1f), 10f, 0f)
        assertEquals(5f, scale.floatValue)
        assertEquals(Offset(11f, 5f), offset.value)
        // 5 × 0.01 = 0.05 is raised to 1, and at 1x the offset resets to zero, dropping the pan.
        gesture(Offset.Zero, Offset(3f, 3f), 0.01f, 0f)
        assertEquals(1f, scale.floatValue)
        assertEquals(Offset.Zero, offset.value)
    }
}
