/*
 * Checks publishing into the other app end to end through MainActivity under Robolectric.
 * installOtherApp registers that package as a launcher entry, and enableAccessibilityService
 * writes the app's service into the secure setting. The rule installs the package before AppUiTest
 * launches the activity, while each test enables the service only when it needs it. Tests act
 * through the Compose screen, then read back what Robolectric recorded: started activities and
 * services, toasts, the publisher's state and the prefs it writes. Robolectric only records
 * starts, so the return path through the keep-alive service and the trampoline activity is driven
 * by hand.
 */
package com.calterix.app.automation

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.provider.MediaStore
import android.provider.Settings
import android.view.accessibility.AccessibilityEvent
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.Lifecycle
import com.calterix.app.AppUiTest
import com.calterix.app.MainActivity
import com.calterix.app.ReturnTrampolineActivity
import com.calterix.app.service.ForegroundKeepAliveService
import com.calterix.app.settings.openSettings
import com.calterix.app.settings.tapRow
import com.calterix.app.toutiao.ToutiaoForegroundKt.TOUTIAO_PACKAGE_NAME
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Publishing into the other app from MainActivity; the other app is only a launcher entry here. */
/** The other app is a host program: here it is only a launcher entry whose start can be read back. */
fun installOtherApp(app: Application) {
    val component = ComponentName(TOUTIAO_PACKAGE_NAME, "$TOUTIAO_PACKAGE_NAME.Main")
    // addActivityIfNotPresent keeps a single entry if the component is already known; the intent
    // filter below makes it a MAIN/LAUNCHER activity, and the tests read back only its package.
    shadowOf(app.packageManager).addActivityIfNotPresent(component)
    shadowOf(app.packageManager).addIntentFilterForActivity(
        component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
}

fun enableAccessibilityService(app: Application) {
    // The value is a "package/class" component string, the form this secure setting lists; writing
    // it replaces the whole list with this one service. Without it the publisher refuses with a
    // toast, as the last test checks.
    Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
        "${app.packageName}/com.calterix.app.automation.PublishAccessibilityService")
}

@RunWith(RobolectricTestRunner::class)
class PublishingJobsTest : AppUiTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val publisher get() = container.publisher
    /**
     * The same prefs file the publisher stores the current title and plain body in, read here to
     * check both.
     */
    private val publishPrefs get() = app.getSharedPreferences("toutiao_ai_app_prefs", Context.MODE_PRIVATE)

    /** Installed before MainActivity starts: the screens offer publishing only when it is there. */
    @get:Rule
    val otherApp = object : ExternalResource() {
        // JUnit runs rules around @Before methods, so the package is installed before AppUiTest's
        // startApp launches MainActivity.
        override fun before() = installOtherApp(app)
    }

    /** Polls wait on the main looper's clock, which moves only when told to. */
    private fun waitIdling(what: () -> Boolean) = waitFor(30_000) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); what() }

    /** Sends [text] in the chat and waits for the stand-in's reply, which quotes it. */
    private fun chatReply(text: String) {
        // The hint is matched as a substring on the editable node or on any descendant, so the
        // field is found wherever its hint sits in the tree.
        val placeholder = "有什么想问的"
        compose.onNode(hasSetTextAction() and (hasText(placeholder, substring = true) or hasAnyDescendant(hasText(placeholder, substring = true))))
            .performTextReplacement(text)
        compose.onNodeWithContentDescription("发送").performClick()
        // Each poll moves the main looper by 100 ms; the reply counts as ready once any node
        // carries the "发布到头条" description.
        waitIdling { compose.onAllNodesWithContentDescription("发布到头条").fetchSemanticsNodes().isNotEmpty() }
    }

    private fun resumeFromElsewhere() {
        // CREATED stops the activity and RESUMED runs onStart and onResume again, as when the
        // person comes back from another app.
        scenario.moveToState(Lifecycle.State.CREATED)
        scenario.moveToState(Lifecycle.State.RESUMED)
        compose.waitForIdle()
    }

    @Test
    fun chatReplyIsPublishedAndTheReturnFinishesOnce() {
        enableAccessibilityService(app)
        // A first line, bold markup and a long repeated tail, so the title, markup stripping and
        // character count can all be checked.
        val text = "春天来了\n**花**开了，草也绿了，" + "河边的柳树抽出新芽，".repeat(8)
        chatReply(text)
        // onLast picks the newest node with the publish description.
        compose.onAllNodesWithContentDescription("发布到头条").onLast().performClick()

        // nextStartedActivity takes the recorded start off Robolectric's queue, so later reads see
        // only newer starts.
        assertEquals(TOUTIAO_PACKAGE_NAME, shadowOf(app).nextStartedActivity.component?.packageName)
        // The backend's reply starts with "收到：「" and quotes the sent text, so its first line,
        // "收到：「春天来了", becomes the title.
        assertEquals(ToutiaoPublisher.State.Publishing("收到：「春天来了"), publisher.state.value)
        assertEquals("收到：「春天来了", publishPrefs.getString("current_publish_title", null))
        // Code points of the raw sent text, markup and newline included: 4 for the first line, 1
        // newline, 13 for "**花**开了，草也绿了，" and 8 × 10 for the tail, 98 in all.
        val chars = text.codePointCount(0, text.length)
        // The body is the reply after its first line, with the ** marks removed, ending in the
        // backend's closing count sentence.
        assertEquals("花开了，草也绿了，" + "河边的柳树抽出新芽，".repeat(8) + "」，共 $chars 个字。",
            publishPrefs.getString("current_publish_body_plain", null))

        // The other app is in front; when another window comes up, the accessibility service sends the return action.
        scenario.moveToState(Lifecycle.State.CREATED)
        // A window change from a package that is neither this app nor the other app is what makes
        // the service ask for the return.
        val service = Robolectric.buildService(PublishAccessibilityService::class.java).create().get()
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED).apply { packageName = "com.android.launcher3" })
        // The service's request is recorded as a started service carrying the return action.
        val returnIntent = shadowOf(app).nextStartedService
        assertEquals(ForegroundKeepAliveService.ACTION_RETURN_TO_APP, returnIntent.action)
        // Robolectric does not deliver the intent, so it is fed by hand into a fresh
        // ForegroundKeepAliveService; startCommand passes flags 0 and start id 1.
        Robolectric.buildService(ForegroundKeepAliveService::class.java, returnIntent).create().startCommand(0, 1)
        val trampoline = shadowOf(app).nextStartedActivity
        assertEquals(ReturnTrampolineActivity::class.java.name, trampoline.component?.className)
        // Creating the trampoline activity with that intent must in turn start MainActivity.
        val toMain = shadowOf(Robolectric.buildActivity(ReturnTrampolineActivity::class.java, trampoline).create().get()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, toMain.component?.className)

        // Resuming MainActivity completes the return: the toast appears and the publisher goes
        // back to Idle.
        scenario.moveToState(Lifecycle.State.RESUMED)
        waitFor { "已从头条返回" in toasts }
        assertEquals(ToutiaoPublisher.State.Idle, publisher.state.value)
        resumeFromElsewhere()
        // A second resume must not repeat the return handling, so exactly one return toast is
        // counted.
        assertEquals(1, toasts.count { it == "已从头条返回" })
    }

    @Test
    fun savedVideoFromLinkParseIsPublishedCoverFirst() {
        enableAccessibilityService(app)
        // Opens the "功能" menu and then the "去水印" tool, scrolled into view first.
        compose.onNodeWithContentDescription("功能").performClick()
        compose.onNodeWithText("去水印").performScrollTo().performClick()
        waitForText("开始解析")
        // The link goes into the last editable node on the tool screen.
        compose.onAllNodes(hasSetTextAction()).onLast().performTextReplacement("https://v.douyin.com/abc123/")
        compose.onNodeWithText("开始解析").performClick()
        waitIdling { compose.onAllNodesWithText("抖音视频 abc123").fetchSemanticsNodes().isNotEmpty() }

        // This first tap comes before the video has finished saving: it only toasts and starts
        // nothing.
        compose.onNodeWithText("发布到头条").performScrollTo().performClick()
        waitIdling { "视频保存完成后再点发布" in toasts }
        assertNull(shadowOf(app).peekNextStartedActivity())
        waitIdling { compose.onAllNodesWithText("已保存").fetchSemanticsNodes().isNotEmpty() }

        compose.onNodeWithText("发布到头条").performScrollTo().performClick()
        // The second tap, after "已保存", starts the other app.
        waitIdling { shadowOf(app).peekNextStartedActivity()?.component?.packageName == TOUTIAO_PACKAGE_NAME }
        // insertStatements records each content-resolver insert in order; their display names are
        // listed and passed as the failure message.
        val inserted = shadowOf(app.contentResolver).insertStatements.map { it.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) }
        // The first recorded insert must be the cover, its display name starting with
        // "honey_cover_".
        assertTrue(inserted.toString(), inserted.first().startsWith("honey_cover_"))
        assertEquals(ToutiaoPublisher.State.Publishing("视频"), publisher.state.value)
        // The publisher also marks a publish as in progress in its prefs.
        assertTrue(publisher.prefs.isPublishInProgress)
    }

    @Test
    fun withoutTheAccessibilityServicePublishingSaysSoAndTheAutomationScreenLeadsThere() {
        // With the accessibility service off, no service start has been recorded; the end of the
        // test shows one once it is on.
        assertNull(shadowOf(app).peekNextStartedService())
        chatReply("请把这段话整理成一篇文章：" + "今天天气很好，适合出门散步。".repeat(6))
        compose.onAllNodesWithContentDescription("发布到头条").onLast().performClick()
        // The publisher refuses with this toast and launches nothing.
        waitFor { "请先在系统设置中开启无障碍服务" in toasts }
        assertNull(shadowOf(app).peekNextStartedActivity())

        openSettings()
        tapRow("今日头条")
        waitForText("未开启")
        // Tapping the "无障碍服务" row sends the person to the system accessibility settings.
        compose.onNodeWithText("无障碍服务").performClick()
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).nextStartedActivity.action)
        enableAccessibilityService(app)
        // Enabling the setting while away and then resuming makes the screen read it again, so
        // "已开启" replaces "未开启".
        resumeFromElsewhere()
        waitForText("已开启")

        // MainActivity recreated with the service enabled starts ForegroundKeepAliveService.
        scenario.recreate()
        assertEquals(ForegroundKeepAliveService::class.java.name, shadowOf(app).nextStartedService.component?.className)
    }
}
