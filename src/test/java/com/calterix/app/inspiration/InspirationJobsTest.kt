/*
 * Drives the inspiration feed through the app's Compose UI under Robolectric, on a 400×1000 dp
 * screen, using the helpers inherited from JobsUiTest. share seeds posts through the showcase
 * repository; when asked, it first runs a real billing operation so the post counts as published.
 * The tests then open the feed, a post's detail, the user's own shares and the share sheets. They
 * check what the screen shows and what the repository reports afterwards. Failed loads are
 * produced by pointing the base URL override at a socket that never answers, or at downUrl(), and
 * then back at the stub.
 */
package com.calterix.app.inspiration

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import com.calterix.app.create.JobsUiTest
import com.calterix.app.data.db.GenerationEntity
import com.calterix.app.ui.create.ImageViewModel
import com.calterix.app.ui.create.VideoViewModel
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class InspirationJobsTest : JobsUiTest() {
    /** [n] shares of the app's account through the app's repository; [published] ones carry a finished operation of the account. */
    private fun share(n: Int, kind: String = "image", published: Boolean = false) = runBlocking {
        // Publishing needs an operation, and the operation is submitted on the pro plan.
        if (published) setPlan("pro")
        repeat(n) { i ->
            val op = if (!published) null else {
                // Submits an image billing operation over the app's client and polls its state
                // until it reads succeeded; the id then becomes the post's operation.
                val id = container.client.postJson("/v1/billing/image/submit", mapOf("model" to "honey-image-2.5-flash", "prompt" to "作品$i"))
                    .asJsonObject["operation_id"].asString
                while (container.client.getJson("/v1/me/billing-operations/$id").asJsonObject["state"].asString != "succeeded") Unit
                id
            }
            // Every post needs a result file: a few bytes for an image, 64 zero bytes for a video.
            val file = File(RuntimeEnvironment.getApplication().cacheDir, "share-$kind-$i")
                .apply { writeBytes(if (kind == "image") byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 1, 2, 3) else ByteArray(64)) }
            // Image params carry ratio and size, while video params carry ratio and duration.
            val params = if (kind == "image") """{"model":"m","prompt":"p","ratio":"3:4","size":"2K"}""" else """{"model":"m","prompt":"p","ratio":"9:16","duration":4}"""
            // The record id and the key are both "$kind-$i", so two calls for the same kind reuse
            // the same ids.
            container.showcase.sharePost(
                GenerationEntity("$kind-$i", kind, "我的作品$i", "m", params, "succeeded", idempotencyKey = "$kind-$i",
                    operationId = op, resultsJson = "[\"${file.path}\"]"), "我的作品$i",
            )
        }
    }

    /** Scrolls the screen's list (the last one; the drawer's comes first) down to [text], the pages after the first loading on the way. */
    private fun scrollTo(text: String) = until {
        // performScrollToNode throws until the node exists, so the attempt is repeated while
        // further pages load.
        runCatching { compose.onAllNodes(hasScrollToIndexAction()).onLast().performScrollToNode(hasText(text)) }.isSuccess
    }

    /**
     * True only if some node with exactly this text is displayed at this moment.
     */
    private fun onScreen(text: String) = compose.onAllNodes(hasText(text) and displayed).fetchSemanticsNodes().isNotEmpty()

    /** The feed as the screen shows it now (the view model loaded it when the main screen opened). */
    private fun feed() {
        // Switches to the inspiration mode, then to the featured tab.
        mode("灵感")
        tap("精选")
    }

    @Test
    fun feedLoadsPagesSearchesFiltersAndRetries() {
        // Thirty published posts fill the first page ahead of the seeded ones.
        share(30, published = true)
        feed()
        node("我的作品29")
        // The first page holds 30 posts; scrolling to its end loads the rest, the oldest seeded posts among them.
        assertEquals(false, shown("橘猫趴在窗台上晒太阳"))
        // Reaching the seeded post requires the next page to load.
        scrollTo("橘猫趴在窗台上晒太阳")
        // Search waits for typing to pause.
        compose.onNode(hasText("搜索提示词…")).performTextReplacement("橘")
        compose.onNode(hasText("橘")).performTextReplacement("橘猫")
        until { shown("橘猫趴在窗台上晒太阳") && !shown("雨后的江南小巷") }
        compose.onNode(hasText("橘猫")).performTextReplacement("")
        // Clears the search and scrolls back to the top so that the first seeded post is reachable
        // again.
        compose.onAllNodes(hasScrollToIndexAction()).onLast().performScrollToIndex(0)
        node("雨后的江南小巷")
        // The video filter hides image posts.
        tap("视频")
        until { shown("海浪拍打礁石") && !shown("雨后的江南小巷") }
        // A load cut short by a newer one leaves no error: 最热 waits on a server that never answers, then 最新 loads.
        ServerSocket(0, 50, InetAddress.getLoopbackAddress()).use { silent ->
            container.settings.setBaseUrlOverride("http://127.0.0.1:${silent.localPort}")
            tap("最热")
            node("加载中…")
            container.settings.setBaseUrlOverride(stub.baseUrl())
            tap("最新")
            until { shown("海浪拍打礁石") && !shown("加载中…") }
        }
        // The hot load that was cut short must leave no retry prompt behind.
        assertEquals(false, shown("，点我重试", true))
        // A new sort shows its list from the top: the two hottest posts, then back on 最新 the two newest.
        val hot = runBlocking { container.showcase.listPosts("hot", null, "", 0) }
        // Back to all kinds sorted by latest, where the newest shared post leads.
        tap("全部"); tap("最新")
        until { onScreen("我的作品29") }
        tap("最热")
        until { onScreen(hot[0].title) && onScreen(hot[1].title) }
        tap("最新")
        until { onScreen("我的作品29") && onScreen("我的作品28") }
        // A query that matches nothing shows the empty message.
        compose.onNode(hasText("搜索提示词…")).performTextReplacement("不存在的画面")
        node("没有匹配的作品")
        // downUrl makes the next load fail and show the retry prompt. Once the stub is restored,
        // tapping the prompt reloads, and the query still matches nothing.
        container.settings.setBaseUrlOverride(downUrl())
        tap("最热")
        node("，点我重试", true)
        container.settings.setBaseUrlOverride(stub.baseUrl())
        tap("，点我重试", true)
        node("没有匹配的作品")
    }

    @Test
    fun postDetailShowsTheWorkRecordsAViewCopiesReportsAndMakesSame() {
        // The seeded post is found by query, and its counts are read before the visit.
        val before = runBlocking { container.showcase.listPosts("latest", "image", "雨后", 0) }.single()
        mode("灵感")
        tap("雨后的江南小巷")
        node("雨后的江南小巷，青石板路，水墨风")
        // The meta line reads ratio · size · model.
        node("4:3 · 2K · honey-image-2.5-flash")
        node("灵感小编")
        node("${before.viewCount} 次浏览 · ${before.useCount} 人做同款")
        tap("复制提示词")
        node("已复制")
        assertEquals("雨后的江南小巷，青石板路，水墨风", clip())
        tap("举报"); tap("广告引流")
        // The first report is accepted; a second report from the same account is refused.
        until { toasts.contains("已收到举报，我们会尽快处理") }
        tap("举报"); tap("其他")
        until { toasts.contains("你已经举报过这件作品") }
        // 做同款 fills the image form with the post's prompt and ratio.
        tap("做同款")
        until { vm<ImageViewModel>().form.value.prompt == "雨后的江南小巷，青石板路，水墨风" }
        assertEquals("4:3", vm<ImageViewModel>().form.value.ratio)
        val after = runBlocking { container.showcase.listPosts("latest", "image", "雨后", 0) }.single()
        // The visit and the use each add one to their count.
        assertEquals(before.viewCount + 1 to before.useCount + 1, after.viewCount to after.useCount)

        mode("灵感")
        tap("樱花在风中飘落")
        tap("做同款")
        // A video post fills the video form instead.
        until { vm<VideoViewModel>().form.value.prompt == "樱花在风中飘落，镜头缓缓推进" }
        assertEquals("9:16", vm<VideoViewModel>().form.value.ratio)
    }

    @Test
    fun aReportOfOnesOwnPostIsRefusedWithItsText() {
        // The post belongs to the same account, so reporting it is refused.
        share(1, published = true)
        feed()
        tap("我的作品0")
        tap("举报"); tap("其他")
        until { toasts.contains("不能举报自己的作品") }
    }

    @Test
    fun myShares() {
        // Thirty-one images and one video, none with an operation, so they all stay in review.
        share(31)
        share(1, kind = "video")
        mode("灵感")
        tap("我的分享")
        node("图片 31"); node("视频 1")
        node("审核中", true)
        // Scrolling down to the end-of-list text loads the post beyond the first page.
        scrollTo("没有更多了")
        node("我的作品0")
        tap("我的作品0")
        node("通过后会出现在「灵感」", true)
        tap("撤回分享")
        node("撤回后作品会从「灵感」中移除，浏览和做同款数据不保留。")
        // Confirms with the first node whose text is exactly 撤回.
        compose.onAllNodes(hasText("撤回")).onFirst().performClick()
        until { toasts.contains("已撤回") && !shown("我的作品0") }
        node("图片 30")
        // The repository's image count drops to 30 as well.
        assertEquals(30, runBlocking { container.showcase.listMyPosts("image", 0) }.counts["image"])
        // No kind: every kind, the newest (the video) first.
        assertEquals(true, runBlocking { container.showcase.listMyPosts(null, 0) }.items.first().isVideo)
    }

    @Test
    fun aGenerationIsSharedFromTheImageAndVideoActionSheets() {
        mode("图片")
        prompt("一只柴犬")
        send()
        // Waits up to 30 s for the single image record to succeed.
        until(30_000) { records("image").singleOrNull()?.status == "succeeded" }
        card("一只柴犬")
        tap("分享到灵感广场")
        compose.onNode(hasText("给作品起个名字")).performTextReplacement("我的柴犬")
        // Nothing goes up before the consent box is ticked.
        compose.onNode(hasText("提交审核")).assertIsNotEnabled()
        compose.onNode(isToggleable()).performClick()
        tap("提交审核")
        until { toasts.contains("已提交，审核通过后会出现在「灵感」") }
        // The post is stored under the title typed in, with status published.
        val mine = runBlocking { container.showcase.listMyPosts("image", 0) }.items.single()
        assertEquals("我的柴犬" to "published", mine.title to mine.status)

        mode("视频")
        prompt("海边日落")
        send()
        until(30_000) { records("video").singleOrNull()?.status == "succeeded" }
        card("海边日落")
        // The video sheet labels the action 分享到灵感, a different label from the image sheet's.
        tap("分享到灵感")
        compose.onNode(isToggleable()).performClick()
        tap("提交审核")
        // toasts keeps earlier entries, so the second submission shows up as a second copy of the
        // same text.
        until { toasts.count { it == "已提交，审核通过后会出现在「灵感」" } == 2 }
        assertEquals("海边日落", runBlocking { container.showcase.listMyPosts("video", 0) }.items.single().title)
    }

    @Test
    fun aChatGenerationIsShared() {
        prompt("画一张图：窗台上的橘猫")
        send()
        // Allows the chat to run the image step this once.
        tap("允许这一次")
        // The chat's image card, matched by its model label and its ratio.
        val card = hasText("Honey Image 2.5 Flash") and hasText("1:1")
        // The card only has a clickable child once its result has arrived.
        until(30_000) { compose.onAllNodes(hasClickAction() and hasParent(card)).fetchSemanticsNodes().isNotEmpty() }
        // A long press on the card opens its action sheet.
        compose.onAllNodes(card).onFirst().performTouchInput { longClick() }
        tap("分享到灵感")
        compose.onNode(isToggleable()).performClick()
        tap("提交审核")
        until { toasts.contains("已提交，审核通过后会出现在「灵感」") }
        assertEquals("published", runBlocking { container.showcase.listMyPosts("image", 0) }.items.single().status)
    }
}
