/*
 * Robolectric UI tests drive the tools sheet through Compose and check its tiles, the writing
 * tools' role editing and chat start, and link parsing. Link parsing is checked for clipboard
 * prefill, the daily quota, refusals, saving a merged video and its cover, and handing a saved
 * video to Toutiao. Every test opens a tool the same way, through tile, which taps the top bar's
 * "功能" button and then the tile's description. Waits go through await, which idles the main looper
 * on each poll so delayed work such as parse polling can run. The base class's compose rule, app
 * container, backend stub, toast log and job wrapper supply the shared state.
 */
package com.calterix.app.tools

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.calterix.app.AppUiTest
import com.calterix.app.data.WritingTools
import com.calterix.app.toutiao.ToutiaoForegroundKt
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mp4parser.muxer.container.mp4.MovieCreator
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class ToolsJobsTest : AppUiTest() {
    /**
     * A getter, so every use reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The tests write the primary clip to feed the link-parse prefill and the paste button, and
     * read it back after copying a title.
     */
    private val clipboard get() = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager


    // Link-parse polls wait on the main looper's clock, which moves only when told to.
    private fun await(what: () -> Boolean) = waitFor(30_000) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); what() }
    /**
     * Substring matching lets a fragment such as "今日剩余 19 / 20 次" match inside a longer label, and
     * each poll goes through await, so the looper moves on.
     */
    private fun awaitText(text: String) = await { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
    private fun tap(text: String) = compose.onNodeWithText(text).performClick()
    /**
     * onNode must find exactly one node, so the back buttons found by description are narrowed by
     * the displayed condition.
     */
    private fun back() = compose.onNode(hasContentDescription("返回") and displayed).performClick()
    /** Opens the tools sheet from the top bar and taps the tile with this description. */
    private fun tile(desc: String) {
        compose.onNodeWithContentDescription("功能").performClick()
        tap(desc)
    }
    /**
     * Waiting for the start button means the page is up before parse types into it.
     */
    private fun openLinkParse() {
        tile("解析链接下载无水印视频")
        waitForText("开始解析")
    }
    /**
     * Replacing the text drops what an earlier call left, so each parse sends only its own
     * argument. The page must have exactly one editable field.
     */
    private fun parse(text: String) {
        compose.onNode(hasSetTextAction()).performTextReplacement(text)
        tap("开始解析")
    }
    /**
     * Gives the display name of each row inserted through the shadowed resolver, in insert order,
     * so the last entry is the newest save.
     */
    private fun gallery() = shadowOf(app.contentResolver).insertStatements.map { it.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) }

    /**
     * Each tile must open its own page. After a writing tool, back must return to the video page
     * that opened it.
     */
    @Test
    fun eachToolTileOpensItsOwnTarget() = job {
        tile("文字 / 参考图出图")
        waitForText("AI 图片创作")
        tile("文生 / 首尾帧 / 参考")
        waitForText("AI 视频创作")
        openLinkParse()
        back()
        // Keys are tile descriptions and values are WritingTools ids. Each screen must show "开始"
        // plus the tool's name and its desc.
        val writers = mapOf("口播分镜一键写" to "script", "降 AI 味，提过审率" to "optimize", "主题一键成文" to "article",
            "更吸引点击" to "title", "更流畅有感染力" to "polish")
        for ((desc, id) in writers) {
            tile(desc)
            val tool = WritingTools.findById(id)!!
            waitForText("开始" + tool.name)
            compose.onNodeWithText(tool.desc).assertExists()
            back()
            waitForText("AI 视频创作")
        }
    }

    /**
     * A blank role leaves the default in place. A custom role is kept across reopening the tool
     * and becomes the started conversation's system prompt.
     */
    @Test
    fun writerKeepsItsRoleAndStartsAToolChatWithIt() = job {
        val tool = WritingTools.findById("optimize")!!
        tile("降 AI 味，提过审率")
        waitForText(tool.defaultRole)
        val edit = compose.onNodeWithContentDescription("编辑角色")
        // The edit button toggles: the first click opens the role field and the second stores it.
        // The role field is the editable node whose text is not the input hint.
        fun setRole(role: String) {
            edit.performClick()
            compose.onNode(hasSetTextAction() and hasText(tool.inputHint).not()).performTextReplacement(role)
            edit.performClick()
        }
        // A role of only spaces is not stored: getRole still gives the default, and the default
        // stays on screen.
        setRole("   ")
        assertEquals(tool.defaultRole, container.tools.getRole(tool))
        waitForText(tool.defaultRole)
        setRole("你是一名资深编辑，语言朴素")
        assertEquals("你是一名资深编辑，语言朴素", container.tools.getRole(tool))
        compose.onNodeWithContentDescription("恢复默认").assertExists()
        back()
        tile("降 AI 味，提过审率")
        waitForText("你是一名资深编辑，语言朴素")

        val start = compose.onNodeWithText("开始文章优化")
        // The start button stays disabled while the input is empty.
        start.assertIsNotEnabled()
        compose.onNode(hasSetTextAction() and hasText(tool.inputHint)).performTextReplacement("  AI 写作正在改变内容行业，编辑的价值在哪里？")
        // Pasting adds the clipboard's text on a new line.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "第二段  "))
        tap("粘贴")
        start.assertIsEnabled().performClick()
        // The conversation is written by work that needs the looper, so the wait idles it until
        // the flow's first value is non-empty.
        await { runBlocking { container.chat.conversations.first() }.isNotEmpty() }
        waitFor { compose.onAllNodesWithText("开始文章优化").fetchSemanticsNodes().isEmpty() }
        assertTrue(toasts.contains("正在文章优化…"))
        val conv = runBlocking { container.chat.conversations.first() }.single()
        // The title is the tool name, " · ", and the first 16 characters of the trimmed input:
        // "AI" (2), a space (1), ten characters up to "行业", the comma (1) and "编辑" (2).
        assertEquals("文章优化 · AI 写作正在改变内容行业，编辑", conv.title)
        assertEquals("你是一名资深编辑，语言朴素", conv.systemPrompt)
        val sent = runBlocking { container.chat.observeMessages(conv.id).first { it.isNotEmpty() } }.first { it.role == "user" }
        // The sent text is trimmed as a whole. The two leading spaces and the clipboard's two
        // trailing spaces are gone, and the newline added by pasting stays.
        assertEquals("AI 写作正在改变内容行业，编辑的价值在哪里？\n第二段", sent.content)
    }

    /**
     * The quota counts down 20 → 19 → 17 → 7. The unsupported link costs one, the two-link parse
     * costs two, and the ten-link parse costs ten. The eleven-link parse, the over-quota retry and
     * the empty input cost nothing.
     */
    @Test
    fun linkParseFillsFromTheClipboardParsesPollsAndShowsQuotaAndRefusals() = job {
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "分享 https://m.toutiao.com/is/abc/ 快来看"))
        openLinkParse()
        compose.onNodeWithText("分享 https://m.toutiao.com/is/abc/ 快来看").assertExists()
        tap("开始解析")
        awaitText("不是支持的分享链接：https://m.toutiao.com/is/abc/")
        awaitText("今日剩余 19 / 20 次")

        compose.onNode(isToggleable()).performClick()
        parse("https://v.douyin.com/abc123/ 和 https://www.bilibili.com/video/BV1xy.")
        // The label has a leading space, and it shows while the batch is being polled.
        awaitText(" 解析中")
        awaitText("哔哩哔哩视频 BV1xy")
        compose.onNodeWithText("抖音视频 abc123").assertExists()
        awaitText("今日剩余 17 / 20 次")

        parse("没有链接")
        // No link is found before any request, so the toast is already there without a wait.
        assertEquals("没有识别到链接，请粘贴分享链接或文案", toasts.last())
        val links = (1..11).joinToString(" ") { "https://v.douyin.com/v$it/" }
        parse(links)
        // Eleven links are refused as a whole: the next ten-link parse takes the count from 17 to
        // 7, so none of the eleven was spent.
        await { toasts.last() == "链接无效，请检查后重试" }
        parse(links.substringBeforeLast(" "))
        awaitText("今日剩余 7 / 20 次")
        parse(links.substringBeforeLast(" "))
        // Ten links against seven left are refused, and the count stays at 7.
        await { toasts.last() == "今日次数已用完，明天再来吧" }
        awaitText("今日剩余 7 / 20 次")
        // Turning off the account's link-parse flag in the stub makes the next parse hit the plan
        // refusal.
        stub.accountForToken(container.settings.getActiveToken()).linkParse = false
        parse("https://v.douyin.com/plan/")
        await { toasts.last() == "当前套餐未开通去水印功能" }
    }

    /**
     * The Douyin result is saved first, as gallery entry 1, then the Bilibili one, whose separate
     * picture and sound must arrive merged as entry 2. Temporary downloads are cleared afterwards,
     * the cover is saved under the same number as its video, and the title is copied.
     */
    @Test
    fun aParsedVideoIsMergedAndSavedItsCoverSavedAndItsTitleCopied() = job {
        openLinkParse()
        parse("https://www.bilibili.com/video/BV1xy https://v.douyin.com/abc123/")
        awaitText("抖音视频 abc123")
        compose.onAllNodesWithText("保存视频").onLast().performClick()
        await { compose.onAllNodesWithText("已保存").fetchSemanticsNodes().isNotEmpty() }
        assertEquals("视频已保存到相册", toasts.last())
        // Bilibili keeps picture and sound apart: both are downloaded in ranges and merged.
        compose.onNodeWithText("保存视频").performClick()
        compose.onNodeWithText("保存中…").assertExists()
        await { compose.onAllNodesWithText("已保存").fetchSemanticsNodes().size == 2 }
        assertEquals(listOf("honey_1002.mp4", "honey_1001.mp4"), gallery())
        // The gallery entry is the merged file: picture and sound (the stand-in numbers entries 1, 2, ...).
        val saved = File(app.cacheDir, "saved.mp4").apply {
            writeBytes(app.contentResolver.openInputStream(Uri.parse("${MediaStore.Video.Media.EXTERNAL_CONTENT_URI}/2"))!!.use { it.readBytes() })
        }
        // "vide" and "soun" are the MP4 handler types of a picture track and a sound track, so the
        // saved file carries both.
        assertEquals(listOf("vide", "soun"), MovieCreator.build(saved.path).tracks.map { it.handler })
        // Nothing may remain in the cache's linkparse folder once both saves finish.
        assertTrue(File(app.cacheDir, "linkparse").listFiles().orEmpty().isEmpty())

        compose.onAllNodesWithText("保存封面").onLast().performClick()
        await { toasts.last() == "封面已保存" }
        assertEquals("honey_cover_1002.png", gallery().last())
        compose.onAllNodesWithText("复制标题").onLast().performClick()
        assertEquals("抖音视频 abc123", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("已复制标题", toasts.last())
    }

    /**
     * Publishing needs the Toutiao package with a launcher activity and the app's accessibility
     * service enabled. The first tap either asks to wait for the save or starts it, and once saved
     * a second tap launches Toutiao and marks a publish in progress.
     */
    @Test
    fun publishingHandsASavedVideoToToutiao() = job {
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = ToutiaoForegroundKt.TOUTIAO_PACKAGE_NAME
            applicationInfo = ApplicationInfo().apply { packageName = ToutiaoForegroundKt.TOUTIAO_PACKAGE_NAME }
        })
        val main = ComponentName(ToutiaoForegroundKt.TOUTIAO_PACKAGE_NAME, "Main")
        pm.addActivityIfNotPresent(main)
        // The MAIN/LAUNCHER filter lets a launch intent for the package resolve to the added
        // activity.
        pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        // Secure settings list the app's publishing service as an enabled accessibility service.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            ComponentName(app, "com.calterix.app.automation.PublishAccessibilityService").flattenToString())

        openLinkParse()
        compose.onNode(isToggleable()).performClick()
        parse("https://v.douyin.com/abc123/")
        awaitText("抖音视频 abc123")
        tap("发布到头条")
        // Either toast is accepted, because the tap may find the video still saving or start its
        // save.
        await { toasts.lastOrNull() == "视频保存完成后再点发布" || toasts.contains("视频已保存到相册") }
        awaitText("已保存")
        tap("发布到头条")
        await { shadowOf(app).peekNextStartedActivity()?.`package` == ToutiaoForegroundKt.TOUTIAO_PACKAGE_NAME }
        assertTrue(container.publisher.prefs.isPublishInProgress)
    }
}
