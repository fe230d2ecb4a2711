package com.calterix.app.inspiration

import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasTextExactly
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.isToggleable
import com.calterix.app.AppContainer
import com.calterix.app.HoneyApp
import com.calterix.app.data.ShowcasePost
import com.calterix.app.data.db.GenerationEntity
import com.calterix.app.network.ApiException
import com.calterix.app.ui.components.ToastHost
import com.calterix.app.ui.inspiration.InspirationScreen
import com.calterix.app.ui.inspiration.InspirationViewModel
import com.calterix.app.ui.inspiration.ShareToShowcaseSheet
import com.calterix.app.ui.theme.HoneyTheme
import com.calterix.app.ui.theme.ThemeMode
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.BackendStub

/** The inspiration jobs against the backend stand-in, on the screens as MainScreen/AppRoot show them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class InspirationTest {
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

    private var stub = BackendStub.start(0)
    private val container: AppContainer = (RuntimeEnvironment.getApplication() as HoneyApp).container.apply {
        settings.setBaseUrlOverride(stub.baseUrl())
        runBlocking { accounts.ensureToken() }
    }

    @After
    fun stop() = stub.stop()

    private fun generation(title: String) = GenerationEntity(
        id = title, kind = "image", prompt = "一只$title", model = "honey-image-2.5-flash",
        paramsJson = """{"model":"honey-image-2.5-flash","prompt":"一只$title","ratio":"3:4","size":"2K"}""",
        status = "succeeded", idempotencyKey = title,
        resultsJson = "[\"" + File.createTempFile("gen", ".png").apply { writeBytes(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 1, 2, 3)) }.path + "\"]",
    )

    private fun until(condition: () -> Boolean) = compose.waitUntil(5000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); condition() }

    private fun show(content: @androidx.compose.runtime.Composable () -> Unit) =
        compose.setContent { HoneyTheme(ThemeMode.Light) { Box { content(); ToastHost(false) } } }

    @Test
    fun feedLoadsFiltersSearchesAndRetries() {
        val vm = InspirationViewModel()
        show { InspirationScreen(vm, {}, {}) }
        until { vm.state.value.posts.size == 4 }
        compose.onNodeWithText("雨后的江南小巷").assertExists()
        compose.onNode(hasTextExactly("视频")).performClick()
        until { vm.state.value.run { !loading && posts.isNotEmpty() && posts.all { it.isVideo } } }
        compose.onNodeWithText("海浪拍打礁石").assertExists()
        compose.onNodeWithText("橘猫趴在窗台上晒太阳").assertDoesNotExist()
        compose.onNodeWithText("全部").performClick()
        until { vm.state.value.run { !loading && posts.size == 4 } }
        compose.onNodeWithText("搜索提示词…").performTextInput("橘猫")
        until { vm.state.value.posts.map { it.title } == listOf("橘猫趴在窗台上晒太阳") }
        assertFalse(vm.state.value.hasMore)
        compose.onNodeWithText("橘猫").performTextInput("不存在")
        until { compose.onAllNodes(hasText("没有匹配的作品")).fetchSemanticsNodes().isNotEmpty() }
        stub.stop()
        compose.onNodeWithText("最新").performClick()
        until { vm.state.value.error != null }
        stub = BackendStub.start(0)
        container.settings.setBaseUrlOverride(stub.baseUrl())
        runBlocking { container.accounts.ensureToken() }
        compose.onNode(hasText("点我重试", substring = true)).performClick()
        until { vm.state.value.error == null && !vm.state.value.loading }
        compose.onNodeWithText("没有匹配的作品").assertExists()
    }

    @Test
    fun postDetailRecordsAViewCopiesReportsAndMakesSame() {
        var same: ShowcasePost? = null
        val before = runBlocking { container.showcase.listPosts("latest", "image", "橘猫", 0) }.single()
        show { InspirationScreen(InspirationViewModel(), { same = it }, {}) }
        until { compose.onAllNodes(hasText("橘猫趴在窗台上晒太阳")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("橘猫趴在窗台上晒太阳").performClick()
        compose.onNodeWithText("橘猫趴在窗台上晒太阳，胶片质感").assertExists()
        compose.onNodeWithText("1:1 · 2K · honey-image-2.5-flash").assertExists()
        compose.onNode(hasText("次浏览", substring = true)).assertExists()
        compose.onNodeWithText("复制提示词").performClick()
        compose.onNodeWithText("已复制").assertExists()
        val clip = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("橘猫趴在窗台上晒太阳，胶片质感", clip.primaryClip?.getItemAt(0)?.text.toString())
        compose.onNodeWithText("举报").performClick()
        compose.onNodeWithText("广告引流").performClick()
        until { compose.onAllNodes(hasText("已收到举报，我们会尽快处理")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("做同款").performClick()
        compose.waitForIdle()
        assertEquals("橘猫趴在窗台上晒太阳，胶片质感", same?.prompt)
        val after = runBlocking { container.showcase.listPosts("latest", "image", "橘猫", 0) }.single()
        assertEquals(before.viewCount + 1 to before.useCount + 1, after.viewCount to after.useCount)
    }

    @Test
    fun shareNeedsConsentUploadsAndToasts() {
        var closed = false
        show { ShareToShowcaseSheet(generation("柴犬"), onDismiss = { closed = true }) }
        compose.onNodeWithText("给作品起个名字").performTextInput("  我的柴犬  ")
        compose.onNodeWithText("提交审核").assertIsNotEnabled()
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("提交审核").assertIsEnabled().performClick()
        until { closed }
        compose.onNodeWithText("已提交，审核通过后会出现在「灵感」").assertExists()
        val mine = runBlocking { container.showcase.listMyPosts("image", 0) }
        val post = mine.items.single()
        assertEquals("我的柴犬" to "一只柴犬", post.title to post.prompt)
        assertEquals("3:4 · 2K", post.describeSpecs())
        assertEquals(1, mine.counts["image"])
    }

    @Test
    fun refusalCodesAreShownAsTheirTexts() {
        val post = runBlocking { container.showcase.listPosts("featured", null, "", 0) }.first()
        runBlocking { container.showcase.reportPost(post.id, "其他") }
        val again = runCatching { runBlocking { container.showcase.reportPost(post.id, "其他") } }.exceptionOrNull() as ApiException
        assertEquals("你已经举报过这件作品", again.message)
        runBlocking { container.showcase.sharePost(generation("自己"), "") }
        val own = runBlocking { container.showcase.listMyPosts("image", 0) }.items.single()
        val self = runCatching { runBlocking { container.showcase.reportPost(own.id, "其他") } }.exceptionOrNull() as ApiException
        assertEquals("不能举报自己的作品", self.message)
    }
}
