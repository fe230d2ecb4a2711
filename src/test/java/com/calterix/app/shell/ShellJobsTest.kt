/*
 * Runs the app shell end to end under Robolectric on a 400x1000 dp screen. Each test body is
 * passed to AppUiTest's job, using the scenario, container and stub that base provides. The small
 * helpers find nodes by text, content description or role, combine them with the displayed
 * matcher, and poll until the wanted state appears. vm reads a ViewModel through the activity's
 * own ViewModelProvider, so assertions see the instance the screen uses. The tests cover theme and
 * bar appearance, mode switching, drawer gestures and list actions, page navigation, notices shown
 * above pages, and the image viewer's paging, zoom and saving.
 */
package com.calterix.app.shell

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.click
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pinch
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeRight
import androidx.compose.ui.text.AnnotatedString
import androidx.core.view.WindowCompat
import androidx.core.view.children
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.calterix.app.AppUiTest
import com.calterix.app.MainActivity
import com.calterix.app.data.ImageParams
import com.calterix.app.data.SavedAccount
import com.calterix.app.ui.chat.ChatViewModel
import com.calterix.app.ui.components.Confirmer
import com.calterix.app.ui.components.Toaster
import com.calterix.app.ui.create.ImageViewModel
import com.calterix.app.ui.theme.ThemeMode
import com.calterix.app.automation.ToutiaoPublisher
import com.calterix.app.restartAppAgainst
import com.calterix.app.toutiao.ToutiaoForegroundKt
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Edge taps, swipe distances, pinch offsets and tile positions below are pixels of this fixed
 * window.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class ShellJobsTest : AppUiTest() {

    private fun tap(text: String) = compose.onNodeWithText(text).performClick()
    /** Picks a mode from the top bar's menu: the title opens it, the menu lies above the page. */
    private fun pickMode(from: String, to: String) {
        // The first match is the title in the top bar, which opens the menu.
        compose.onAllNodesWithText(from).onFirst().performClick()
        // The target label can also appear on the page, so the last match is taken: the menu entry
        // drawn above it.
        compose.onAllNodesWithText(to).onLast().performClick()
    }
    private fun tapIcon(description: String) = compose.onNodeWithContentDescription(description).performClick()
    /**
     * Both helpers count only nodes that also match displayed, so text present in the tree but not
     * shown does not count.
     */
    private fun waitShown(text: String) = waitFor { compose.onAllNodes(hasText(text) and displayed).fetchSemanticsNodes().isNotEmpty() }
    private fun waitGone(text: String) = waitFor { compose.onAllNodes(hasText(text) and displayed).fetchSemanticsNodes().isEmpty() }
    private fun openDrawer() {
        // Returns at once if the drawer header is already shown, so callers can use it whether the
        // drawer is open or not.
        if (compose.onAllNodes(hasText("全部功能") and displayed).fetchSemanticsNodes().isNotEmpty()) return
        // The three-line button is the one Role.Button on the main screen.
        compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)).onFirst().performClick()
        waitShown("全部功能")
    }
    /**
     * onNode fails when more than one node matches, so only the displayed back arrow may match.
     */
    private fun back() = compose.onNode(hasContentDescription("返回") and displayed).performClick()
    /**
     * onActivity runs the block on the main thread and returns after it, so vm is set before
     * return. The provider returns the activity's existing ViewModel of that class or creates one.
     */
    private inline fun <reified T : androidx.lifecycle.ViewModel> vm(): T {
        lateinit var vm: T
        scenario.onActivity { vm = ViewModelProvider(it)[T::class.java] }
        return vm
    }
    /**
     * True means dark status-bar icons for a light background.
     */
    private fun lightBars(): Boolean {
        var light = false
        scenario.onActivity { light = WindowCompat.getInsetsController(it.window, it.window.decorView).isAppearanceLightStatusBars }
        return light
    }

    @Test
    fun opensOnTheMainScreenInTheThemeChosenInSettingsWithTransparentBars() = job {
        waitForText("你好，我是 Honey")
        // Zero is fully transparent, so both bars show the content behind them.
        scenario.onActivity { assertEquals(0, it.window.statusBarColor); assertEquals(0, it.window.navigationBarColor) }
        assertTrue(lightBars())
        openDrawer()
        tapIcon("设置")
        tap("外观")
        tap("深色")
        // Waits until the choice reaches settings before leaving the page.
        waitFor { container.settings.themeMode.value == ThemeMode.Dark }
        back()
        waitForText("你好，我是 Honey")
        // Recreating the activity shows that the dark choice is read back from settings at start,
        // not only applied live.
        scenario.recreate()
        waitForText("你好，我是 Honey")
        compose.waitForIdle()
        assertFalse(lightBars())
        scenario.onActivity { assertEquals(0, it.window.statusBarColor) }
        // Setting System from code, with no UI, turns the bars light again on the running
        // activity, so the theme follows the settings value live.
        container.settings.setThemeMode(ThemeMode.System)
        waitFor { lightBars() }
    }

    @Test
    fun switchesModeFromTheTopBarMenuTheSidebarAndTheToolsSheet() = job {
        // The same modes are reached three ways: the top bar menu, the drawer, and the tools
        // sheet.
        pickMode("对话", "灵感")
        waitShown("我的分享")
        pickMode("灵感", "图片")
        waitShown("AI 图片创作")
        openDrawer()
        tap("视频生成")
        waitShown("AI 视频创作")
        // Picking from the drawer also closes it.
        waitGone("全部功能")
        tapIcon("功能")
        tap("文字 / 参考图出图")
        waitShown("AI 图片创作")
        openDrawer()
        tap("新对话")
        waitShown("你好，我是 Honey")
    }

    @Test
    fun drawerOpensClosesDragsAndItsListSearchesOpensPinsRenamesAndDeletes() = job {
        val chat = container.chat
        // Creates six conversations (two named plus four drafts) and one image and one video
        // session, so the counts and the collapsed list can be checked.
        val trip = runBlocking { chat.createConversation("旅行计划", null) }
        val report = runBlocking { chat.createConversation("周报", null) }
        val cat = runBlocking { container.generations.createSession("image", null, "猫咪头像") }
        runBlocking { container.generations.createSession("video", null, "海边日落"); (1..4).forEach { chat.createConversation("草稿 $it", null) } }
        openDrawer()
        // A tap near the right edge, outside the open drawer, closes it.
        compose.onRoot().performTouchInput { click(Offset(width - 8f, centerY)) }
        waitGone("全部功能")
        // A swipe from near the left edge drags the drawer open; the reverse swipe closes it.
        compose.onRoot().performTouchInput { swipeRight(startX = 40f, endX = width - 40f) }
        waitShown("全部功能")
        compose.onRoot().performTouchInput { swipeLeft(startX = width - 20f, endX = 20f) }
        waitGone("全部功能")

        openDrawer()
        // Section headers carry counts: 2 named + 4 drafts = 6 conversations.
        listOf("对话 · 6", "图片 · 1", "视频 · 1").forEach { compose.onNodeWithText(it).assertExists() }
        // Collapsed, the list shows only some of the six, and the first-created conversation is
        // not among them.
        compose.onNodeWithText("旅行计划").assertDoesNotExist()
        tap("展开全部 6 个")
        compose.onNodeWithText("收起").assertExists()
        // The query has spaces around it. Only 周报 matching, and the count dropping to 1, shows the
        // spaces are trimmed before searching.
        compose.onNodeWithText("搜索对话 / 图片 / 视频").performTextReplacement(" 周 ")
        waitFor { compose.onAllNodesWithText("旅行计划").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("对话 · 1").assertExists()
        // The field is found by its set-text action and current text, then cleared, so every row
        // is listed again.
        compose.onNode(hasSetTextAction() and hasText(" 周 ")).performTextReplacement("")
        tap("猫咪头像")
        waitGone("全部功能")
        // Opening an image session from the drawer loads that session into the ImageViewModel.
        assertEquals(cat, vm<ImageViewModel>().session.value)
        waitShown("图片")
        openDrawer()
        tap("旅行计划")
        waitFor { vm<ChatViewModel>().currentId.value == trip }
        openDrawer()
        tap("新对话")
        // A new conversation has no id until something is sent.
        waitFor { vm<ChatViewModel>().currentId.value == null }

        fun menu(row: String, item: String) {
            openDrawer()
            compose.onNodeWithText(row).performTouchInput { longClick() }
            tap(item)
        }
        // Reads the repository's current list directly, so checks do not depend on what the drawer
        // happens to show.
        fun row(id: String) = runBlocking { chat.conversations.first().firstOrNull { it.id == id } }
        menu("周报", "置顶")
        waitFor { row(report)?.pinned == true }
        menu("周报", "重命名")
        // A dialog window with a text field never goes idle here: while it shows, the clock moves by hand
        // and its field and button are reached through the dialog's own semantics.
        compose.mainClock.autoAdvance = false
        // Polls up to 100 rounds. Each round advances the compose clock and the main looper by 100
        // ms, then searches the latest dialog's view tree for a Compose root and the first
        // semantics node that pick accepts. Once a node is found, the remaining rounds do nothing.
        // act then runs on the UI thread; if nothing was found, node!! throws.
        fun inDialog(pick: (SemanticsNode) -> Boolean, act: (SemanticsNode) -> Unit) {
            // Depth-first search for the first view that is a Compose root.
            fun root(v: View): ViewRootForTest? = v as? ViewRootForTest ?: (v as? ViewGroup)?.children?.firstNotNullOfOrNull(::root)
            // Flattens the semantics tree, each parent before its children.
            fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap(::all)
            var node: SemanticsNode? = null
            repeat(100) {
                if (node != null) return@repeat
                compose.mainClock.advanceTimeBy(100)
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
                compose.runOnUiThread {
                    node = ShadowDialog.getLatestDialog()?.window?.decorView?.let(::root)?.let { all(it.semanticsOwner.rootSemanticsNode) }?.firstOrNull(pick)
                }
            }
            compose.runOnUiThread { act(node!!) }
        }
        // The first node with a SetText action is the rename field; its action writes the new
        // title.
        inDialog({ SemanticsActions.SetText in it.config }) { it.config[SemanticsActions.SetText].action!!(AnnotatedString("周报 第三周")) }
        // The confirm button is matched on its exact text list and pressed through its OnClick
        // action.
        inDialog({ it.config.getOrNull(SemanticsProperties.Text)?.map { t -> t.text } == listOf("确定") }) { it.config[SemanticsActions.OnClick].action!!() }
        // Gives the dialog 300 ms of frames to close before the clock runs on its own again.
        compose.mainClock.advanceTimeBy(300)
        compose.mainClock.autoAdvance = true
        waitFor { row(report)?.title == "周报 第三周" }
        menu("旅行计划", "删除")
        compose.onNodeWithText("「旅行计划」删除后无法恢复").assertExists()
        // onNodeWithText needs a single match, so the menu's own delete entry must be gone by now
        // and this hits the dialog's button.
        tap("删除")
        waitFor { row(trip) == null }
        openDrawer()
        // Six minus the deleted one leaves five.
        compose.onNodeWithText("对话 · 5").assertExists()
    }

    @Test
    fun navigatesToEachPageAndBack() = job {
        // Registers an installed package with a launcher activity under the publisher's target
        // package name, so the app sees that app as installed and launchable.
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = ToutiaoForegroundKt.TOUTIAO_PACKAGE_NAME
            applicationInfo = ApplicationInfo().apply { packageName = ToutiaoForegroundKt.TOUTIAO_PACKAGE_NAME }
        })
        val toutiao = ComponentName(ToutiaoForegroundKt.TOUTIAO_PACKAGE_NAME, "Main")
        pm.addActivityIfNotPresent(toutiao)
        pm.addIntentFilterForActivity(toutiao, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        // Usage is shown to an activated account; the stand-in signs no one in, so the device's own token is saved as one.
        container.settings.saveAccount(SavedAccount("acct_device", container.settings.getActiveToken()!!, "本机"), true)
        openDrawer()
        tapIcon("设置")
        tap("使用情况")
        waitShown("当前套餐")
        back()
        // The last match is the settings row; it is scrolled into view before the tap.
        compose.onAllNodesWithText("今日头条").onLast().performScrollTo().performClick()
        waitShown("自动发布设置")
        back()
        waitShown("外观")
        back()
        waitShown("你好，我是 Honey")
        tapIcon("功能")
        tap("解析链接下载无水印视频")
        waitShown("去水印")
        back()
        tapIcon("功能")
        tap("口播分镜一键写")
        waitShown("开始视频脚本")
        back()
        pickMode("对话", "灵感")
        tap("我的分享")
        // The mode's button and the opened page share this text. One match together with a back
        // arrow means the page has replaced the mode screen.
        waitFor { compose.onAllNodesWithText("我的分享").fetchSemanticsNodes().size == 1 && runCatching { compose.onNodeWithContentDescription("返回").assertExists() }.isSuccess }
        back()
        waitShown("我的分享")
    }

    @Test
    fun toastConfirmAndTokenExpiredAndPublishFinishedShowAbovePagesOnce() = job {
        openDrawer()
        tapIcon("设置")
        waitShown("外观")
        // Toaster and Confirmer are called directly; their hosts must show above whichever page is
        // open, here settings.
        Toaster.postMessage("网络已恢复")
        waitShown("网络已恢复")
        var confirmed = false
        Confirmer.showRequest(Confirmer.Request("提示", "继续这个操作？", "继续", onConfirm = { confirmed = true }))
        waitShown("继续这个操作？")
        tap("继续")
        waitFor { confirmed }
        waitGone("继续这个操作？")

        // The backend refuses this token, which raises the expired notice once it is used.
        container.settings.saveAccount(SavedAccount("acct_old", "ag_revoked_token_0001", "旧账号"), true)
        waitFor { toasts.any { it.contains("已失效") } }
        // Once the notice has been toasted, tokenExpired is back to null, so it cannot be shown
        // again.
        assertNull(container.accounts.tokenExpired.value)

        // A publish marked as in progress makes the next return to RESUMED report coming back, and
        // the publisher then returns to Idle.
        container.publisher.prefs.setPublishInProgress(true)
        scenario.moveToState(Lifecycle.State.STARTED)
        scenario.moveToState(Lifecycle.State.RESUMED)
        waitShown("已从头条返回")
        waitFor { container.publisher.state.value == ToutiaoPublisher.State.Idle }
        // A second resume after Idle must add no toasts: each notice is counted exactly once
        // below.
        scenario.moveToState(Lifecycle.State.STARTED)
        scenario.moveToState(Lifecycle.State.RESUMED)
        compose.waitForIdle()
        assertEquals(1, toasts.count { it.contains("已失效") })
        assertEquals(1, toasts.count { it == "已从头条返回" })
    }

    @Test
    fun aRefusedSavedAccountFoundAtTheStartShowsItsNoticeOnce() = job {
        // The revoked account is saved while no activity runs, and the app is restarted against
        // the same stub, so the refusal is met during start-up.
        scenario.close()
        container.settings.saveAccount(SavedAccount("acct_old", "ag_revoked_token_0001", "旧账号"), true)
        restartAppAgainst(stub.baseUrl())
        scenario = ActivityScenario.launch(MainActivity::class.java)
        // The token appears shortened to its first and last six characters with an ellipsis
        // between.
        waitShown("令牌「ag_rev…n_0001」已失效，已切换为免费额度")
        assertNull(container.accounts.tokenExpired.value)
        assertEquals(1, toasts.count { it.contains("已失效") })
    }

    @Test
    fun viewerOpensAResultAtItsIndexZoomsOneToFiveAndSavesToTheGallery() = job {
        val generations = container.generations
        val session = runBlocking { generations.createSession("image", null, "一只橘猫") }
        // One generation asks for two images.
        val id = generations.generateImage(ImageParams("honey-image-2.5-flash", "一只橘猫", count = 2), emptyList(), session)
        // Blocks up to 30 s until the generation reports succeeded.
        val done = runBlocking { withTimeout(30_000) { generations.observeGeneration(id).first { it?.status == "succeeded" } } }!!
        // Results are numbered as they arrive; the tiles show them in the order of the parts.
        val index = generations.imageParamsOf(done)!!.parts!!.mapNotNull { it.result }[1]
        openDrawer()
        tap("一只橘猫")
        // Image tiles are clickable nodes without text that sit under the session's prompt.
        val tiles = hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text) and hasAnyAncestor(hasText("一只橘猫", substring = true))
        waitFor { compose.onAllNodes(tiles and displayed).fetchSemanticsNodes().size == 2 }
        // The second tile lies right of the first.
        val second = compose.onAllNodes(tiles and displayed).fetchSemanticsNodes().maxBy { it.boundsInRoot.left }
        compose.onRoot().performTouchInput { click(second.boundsInRoot.center) }
        // Pages are numbered from 1, so result index 0 shows as 第 1 张.
        val page = compose.onNodeWithContentDescription("第 ${index + 1} 张")
        waitFor { runCatching { page.assertIsDisplayed() }.isSuccess }
        // At 1x a swipe turns to the other picture and back.
        val other = compose.onNodeWithContentDescription("第 ${2 - index} 张")
        page.performTouchInput { if (index == 0) swipeLeft() else swipeRight() }
        // An x of 0 means the page has settled fully in view.
        waitFor { runCatching { other.fetchSemanticsNode().positionInRoot.x == 0f }.getOrDefault(false) }
        other.performTouchInput { if (index == 0) swipeRight() else swipeLeft() }
        waitFor { runCatching { page.fetchSemanticsNode().positionInRoot.x == 0f }.getOrDefault(false) }
        val width = page.fetchSemanticsNode().size.width
        // Fingers spreading from 40 px to 800 px apart ask for 20x, which is held at 5x. A page of
        // width w scaled 5x about its centre starts at w/2 - 5w/2 = -2w, with 10% tolerance.
        page.performTouchInput { pinch(center - Offset(0f, 20f), center - Offset(0f, 400f), center + Offset(0f, 20f), center + Offset(0f, 400f)) }
        compose.waitForIdle()
        assertEquals(-2f * width, page.fetchSemanticsNode().positionInRoot.x, width * 0.1f)
        // Pinching from 800 px to 10 px is a factor of 1/80; clamped back to 1x, the page returns
        // to x = 0.
        page.performTouchInput { pinch(center - Offset(0f, 400f), center - Offset(0f, 5f), center + Offset(0f, 400f), center + Offset(0f, 5f)) }
        compose.waitForIdle()
        assertEquals(0f, page.fetchSemanticsNode().positionInRoot.x, 1f)

        tapIcon("保存到相册")
        waitFor { toasts.lastOrNull() == "已保存到相册" }
        // Each insert into the media store names a saved file.
        val names = shadowOf(RuntimeEnvironment.getApplication().contentResolver).insertStatements
            .map { it.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) }
        // Both results are saved, named from the first 8 characters of the generation id and the
        // result index 0 and 1.
        assertEquals(listOf("honey_${id.take(8)}_0.png", "honey_${id.take(8)}_1.png"), names)
        tapIcon("关闭")
        // Closing returns to the session view: the prompt is shown again and no page description
        // remains.
        waitFor { compose.onAllNodesWithText("一只橘猫", substring = true).fetchSemanticsNodes().isNotEmpty() && compose.onAllNodes(hasContentDescription("第 ${index + 1} 张")).fetchSemanticsNodes().isEmpty() }
    }
}
