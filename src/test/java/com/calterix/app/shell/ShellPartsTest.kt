package com.calterix.app.shell

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import com.calterix.app.data.db.ConversationEntity
import com.calterix.app.ui.NavBackAction
import com.calterix.app.ui.components.ConfirmHost
import com.calterix.app.ui.components.HoneySheet
import com.calterix.app.ui.components.SheetRow
import com.calterix.app.ui.components.Confirmer
import com.calterix.app.ui.components.ToastHost
import com.calterix.app.ui.components.Toaster
import com.calterix.app.ui.main.DrawerController
import com.calterix.app.ui.main.MenuTarget
import com.calterix.app.ui.main.Sidebar
import com.calterix.app.ui.main.SidebarUser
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
        compose.runOnIdle { drawer.width = 300f; drawer.dragBy(160f) }
        compose.runOnIdle { drawer.settle(0f) }
        compose.waitForIdle()
        assertEquals(300f, drawer.offset.value, 0.5f)
        compose.runOnIdle { drawer.dragBy(-20f); drawer.settle(-800f) }
        compose.waitForIdle()
        assertEquals(0f, drawer.offset.value, 0.5f)
        assertTrue(!drawer.isOpen)
    }

    @Test
    fun confirmDismissesBeforeRunningTheAction() {
        var seenRequest: Confirmer.Request? = Confirmer.Request("t", "m", "x", {})
        compose.setContent { HoneyTheme(ThemeMode.Light) { ConfirmHost() } }
        Confirmer.showRequest(Confirmer.Request("删除对话", "删除后无法恢复", "删除", onConfirm = { seenRequest = Confirmer.request.value }))
        compose.onNodeWithText("删除后无法恢复").assertExists()
        compose.onNodeWithText("删除").performClick()
        assertNull(seenRequest)
        compose.onNodeWithText("删除后无法恢复").assertDoesNotExist()
    }

    @Test
    fun toastShowsTheLatestMessageThenHides() {
        compose.mainClock.autoAdvance = false
        compose.setContent { HoneyTheme(ThemeMode.Dark) { ToastHost() } }
        compose.mainClock.advanceTimeBy(100)
        Toaster.postMessage("第一条")
        Toaster.postMessage("第二条")
        compose.mainClock.advanceTimeBy(500)
        compose.onNodeWithText("第二条").assertExists()
        compose.mainClock.advanceTimeBy(3000)
        compose.onNodeWithText("第二条").assertDoesNotExist()
    }

    @Test
    fun sidebarGroupsByKindFiltersAndReportsLongPress() {
        val rows = listOf(
            ConversationEntity("c1", "旅行计划"), ConversationEntity("c2", "周报"),
            ConversationEntity("i1", "猫咪头像", kind = "image"), ConversationEntity("v1", "海边日落", kind = "video"),
        ) + (1..6).map { ConversationEntity("x$it", "草稿 $it") }
        var opened: ConversationEntity? = null
        var pressed: MenuTarget? = null
        compose.setContent {
            HoneyTheme(ThemeMode.Light) {
                Sidebar(rows, "c1", SidebarUser("未激活用户", "免费版", false), {}, {}, {}, {}, { opened = it }, { pressed = it }, {}, {})
            }
        }
        compose.onNodeWithText("对话 · 8").assertExists()
        compose.onNodeWithText("图片 · 1").assertExists()
        compose.onNodeWithText("展开全部 8 个").performClick()
        compose.onNodeWithText("收起").assertExists()
        compose.onNodeWithText("海边日落").performClick()
        assertEquals("v1", opened?.id)
        compose.onNodeWithText("猫咪头像").performTouchInput { longClick() }
        assertEquals("i1", pressed?.conversation?.id)
        compose.onNodeWithText("搜索对话 / 图片 / 视频").performTextInput(" 周 ")
        compose.onNodeWithText("对话 · 1").assertExists()
        compose.onNodeWithText("旅行计划").assertDoesNotExist()
    }

    @Test
    fun navActionsOpenPagesPopOneAndPopBackToMain() {
        lateinit var nav: NavHostController
        compose.setContent {
            nav = rememberNavController()
            NavHost(nav, "main") {
                composable("main") { Text("主页") }
                composable("settings") { Text("设置页") }
                composable("settings/usage") { Text("用量页") }
            }
        }
        compose.runOnIdle { NavBackAction(nav, 0)() }
        compose.onNodeWithText("设置页").assertExists()
        compose.runOnIdle { NavBackAction(nav, 5)() }
        compose.onNodeWithText("用量页").assertExists()
        compose.runOnIdle { NavBackAction(nav, 4)() }
        compose.onNodeWithText("设置页").assertExists()
        compose.runOnIdle { NavBackAction(nav, 5)(); NavBackAction(nav, 12)() }
        compose.onNodeWithText("主页").assertExists()
        compose.runOnIdle { assertEquals(listOf("main"), nav.currentBackStack.value.mapNotNull { it.destination.route }) }
    }

    @Test
    fun zoomStaysWithinOneToFiveAndPansOnlyWhileZoomed() {
        val scale = mutableFloatStateOf(1f)
        val offset = mutableStateOf(Offset.Zero)
        val gesture = ZoomGestureHandler(scale, offset)
        gesture(Offset.Zero, Offset(10f, 4f), 2f, 0f)
        assertEquals(2f, scale.floatValue)
        assertEquals(Offset(10f, 4f), offset.value)
        gesture(Offset.Zero, Offset(1f, 1f), 10f, 0f)
        assertEquals(5f, scale.floatValue)
        assertEquals(Offset(11f, 5f), offset.value)
        gesture(Offset.Zero, Offset(3f, 3f), 0.01f, 0f)
        assertEquals(1f, scale.floatValue)
        assertEquals(Offset.Zero, offset.value)
    }

    @Test
    fun sheetRowPicks() {
        var picked = ""
        compose.setContent {
            HoneyTheme(ThemeMode.Light) {
                HoneySheet(onDismiss = {}, title = "生成方式") {
                    SheetRow("首尾帧", "指定开头画面", selected = false, onClick = { picked = "keyframes" })
                }
            }
        }
        compose.onNodeWithText("生成方式").assertExists()
        compose.onNodeWithText("首尾帧").performClick()
        assertEquals("keyframes", picked)
    }

    @Test
    fun compiledContentLambdaRendersInsideTheTheme() {
        // MainActivity hands HoneyTheme the compiled singleton (a ComposableLambdaImpl) the same way.
        val inner: @Composable () -> Unit = { Text("主界面") }
        val compiled: Function2<*, *, *> = composableLambdaInstance(1, false, inner)
        @Suppress("UNCHECKED_CAST")
        compose.setContent { HoneyTheme(ThemeMode.System, compiled as @Composable () -> Unit) }
        compose.onNodeWithText("主界面").assertExists()
    }
}
