package com.calterix.app.tools

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.provider.Settings
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.calterix.app.HoneyApp
import com.calterix.app.ui.components.Toaster
import com.calterix.app.toutiao.ToutiaoForegroundKt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import standin.backend.BackendStub

/** Link-parse jobs on LinkParseScreen as AppRoot shows it (MainActivity is not in the build yet), against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class LinkParseJobsTest {
    private val stub = BackendStub.start(0)
    private val app get() = RuntimeEnvironment.getApplication() as HoneyApp
    private val toasts = mutableListOf<String>()

    @get:Rule(order = 0)
    val backend = object : ExternalResource() {
        override fun before() {
            app.container.settings.setBaseUrlOverride(stub.baseUrl())
            CoroutineScope(Dispatchers.Unconfined).launch { Toaster.messages.collect { toasts += it } }
        }
        override fun after() = stub.stop()
    }

    @get:Rule(order = 1)
    val host = object : ExternalResource() {
        override fun before() {
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, androidx.activity.ComponentActivity::class.java))
        }
    }

    @get:Rule(order = 2)
    val compose = androidx.compose.ui.test.junit4.createComposeRule()

    private fun openTool(title: String) {
        compose.setContent {
            com.calterix.app.ui.theme.HoneyTheme(com.calterix.app.ui.theme.ThemeMode.Light) {
                com.calterix.app.ui.components.ToastHost()
                com.calterix.app.ui.tools.LinkParseScreen({})
            }
        }
        compose.waitForIdle()
    }

    // Polls wait on the main looper's clock, which moves only when told to.
    private fun waitFor(what: () -> Boolean) = compose.waitUntil(20_000) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); what() }

    private fun waitForText(text: String) = waitFor { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    private fun parse(text: String) {
        compose.onNode(hasSetTextAction()).performTextReplacement(text)
        compose.onNodeWithText("开始解析").performClick()
    }

    @Test
    fun linkParseFillsFromTheClipboardParsesPollsAndShowsTheQuota() {
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "分享 https://m.toutiao.com/is/abc/ 快来看"))
        openTool("去水印")
        compose.onNodeWithText("分享 https://m.toutiao.com/is/abc/ 快来看").assertExists()
        compose.onNodeWithText("开始解析").performClick()
        waitForText("不是支持的分享链接：https://m.toutiao.com/is/abc/")
        waitForText("今日剩余 19 / 20 次")

        parse("https://v.douyin.com/abc123/ 和 https://www.bilibili.com/video/BV1xy.")
        waitForText(" 解析中")
        waitForText("哔哩哔哩视频 BV1xy")
        compose.onNodeWithText("抖音视频 abc123").assertExists()
        waitForText("今日剩余 17 / 20 次")

        parse("没有链接")
        assertEquals("没有识别到链接，请粘贴分享链接或文案", toasts.last())
    }

    @Test
    fun aParsedVideoIsSavedWithProgressItsCoverSavedAndTitleCopied() {
        openTool("去水印")
        parse("https://www.bilibili.com/video/BV1xy https://v.douyin.com/abc123/")
        waitForText("抖音视频 abc123")
        compose.onAllNodesWithText("保存视频").onLast().performClick()
        waitForText("已保存")
        assertEquals("视频已保存到相册", toasts.last())
        // Bilibili keeps picture and sound apart: both are downloaded and merged. The stand-in's
        // media are not real MP4s, so the merge is refused.
        compose.onNodeWithText("保存视频").performClick()
        waitFor { toasts.last() == "音视频合并失败" }
        compose.onAllNodesWithText("保存封面").onLast().performClick()
        waitFor { toasts.last() == "封面已保存" }
        compose.onAllNodesWithText("复制标题").onLast().performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("抖音视频 abc123", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("已复制标题", toasts.last())
    }

    @Test
    fun publishingHandsASavedVideoToToutiao() {
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = ToutiaoForegroundKt.TOUTIAO_PACKAGE_NAME
            applicationInfo = ApplicationInfo().apply { packageName = ToutiaoForegroundKt.TOUTIAO_PACKAGE_NAME }
        })
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ToutiaoForegroundKt.TOUTIAO_PACKAGE_NAME)
        pm.addActivityIfNotPresent(ComponentName(ToutiaoForegroundKt.TOUTIAO_PACKAGE_NAME, "Main"))
        pm.addIntentFilterForActivity(ComponentName(ToutiaoForegroundKt.TOUTIAO_PACKAGE_NAME, "Main"),
            android.content.IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            ComponentName(app, "com.calterix.app.automation.PublishAccessibilityService").flattenToString())

        openTool("去水印")
        compose.onNodeWithText("AI 标题 + 新封面").assertExists()
        parse("https://v.douyin.com/abc123/")
        waitForText("抖音视频 abc123")
        compose.onNodeWithText("发布到头条").performClick()
        waitFor { toasts.lastOrNull() == "视频保存完成后再点发布" || toasts.contains("视频已保存到相册") }
        waitForText("已保存")
        compose.onNodeWithText("发布到头条").performClick()
        waitFor { shadowOf(app).peekNextStartedActivity()?.`package` == ToutiaoForegroundKt.TOUTIAO_PACKAGE_NAME }
        assertTrue(app.container.publisher.prefs.isPublishInProgress)
    }
}
