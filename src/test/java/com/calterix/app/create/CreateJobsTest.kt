package com.calterix.app.create

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.calterix.app.MainActivity
import com.calterix.app.data.GenerationOptions.VideoMode
import com.calterix.app.ui.create.ImageViewModel
import com.calterix.app.ui.create.VideoViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class CreateJobsTest : JobsUiTest() {
    private fun openDrawer() {
        compose.onAllNodes(hasClickAction() and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)).onFirst().performClick()
        compose.waitForIdle()
    }

    /**
     * Opens the style sheet and waits for [text]. Now and then (about one run in four) the sheet's first load
     * never lands under Robolectric: the spinner stays, no thread is busy, the request is done. The sheet is then
     * closed and opened again, which starts the load anew.
     */
    private fun openStyles(text: String) {
        repeat(2) {
            tap("风格")
            if (runCatching { waitFor(5_000) { shown(text) } }.isSuccess) return
            compose.onNode(hasContentDescription("Close sheet")).performClick()
            compose.waitForIdle()
        }
        tap("风格")
        node(text)
    }

    @Test
    fun imageOptionsExamplesReferencesAndRefusals() {
        mode("图片")
        val vm = vm<ImageViewModel>()
        tap("极简风格的咖啡店海报，暖黄色调，留白构图")
        assertEquals("极简风格的咖啡店海报，暖黄色调，留白构图", vm.form.value.prompt)
        // The free plan runs two images at once: the count sheet offers 1 and 2 only.
        tap("一次出几张")
        node("每张单独计费；可选张数受套餐的图片并发限制")
        assertFalse(shown("4张"))
        tap("2张")
        tap("比例"); tap("3:4")
        tap("清晰度"); tap("4K")
        assertEquals(Triple(2, "3:4", "4K"), Triple(vm.form.value.count, vm.form.value.ratio, vm.form.value.size))
        tap(" Honey Image 2.5 Flash")
        node("选择图片模型")
        tap("Honey Image 2.5 Flash")
        assertEquals("honey-image-2.5-flash", container.settings.getModel("image"))

        tapIcon("添加参考图")
        pickImages(5)
        // Four slots: the fifth picked image is dropped; one is removed again.
        assertEquals(4, vm.form.value.refs.size)
        compose.onAllNodesWithContentDescription("移除").onFirst().performClick()
        compose.waitForIdle()
        assertEquals(3, vm.form.value.refs.size)
        tapIcon("添加参考图")
        pickImages(1)
        // A style that brings its own reference image leaves three slots for four images: refused.
        openStyles("水彩插画")
        tap("水彩插画")
        send()
        until { toasts.contains("风格自带 1 张参考图，参考图最多 4 张，请先删掉 1 张") }
        assertEquals(4, vm.form.value.refs.size)
        assertTrue(records("image").isEmpty())

        // An empty prompt leaves nothing to send.
        prompt("")
        compose.onNode(hasContentDescription("发送")).assertIsNotEnabled()
        assertNull(vm.session.value)
    }

    @Test
    fun styleTemplatesLoadWithRetryArePickedWithTheirUseRecordedAndCleared() {
        mode("图片")
        val vm = vm<ImageViewModel>()
        container.settings.setBaseUrlOverride(downUrl())
        openStyles("风格暂时加载不出来，请检查网络")
        container.settings.setBaseUrlOverride(stub.baseUrl())
        tap("重试")
        node("含 1 张参考图")
        tap("赛博朋克")
        assertEquals("赛博朋克", vm.form.value.style?.name)
        // Its reference image comes with the address resolved against the service's.
        assertTrue(vm.form.value.style!!.referenceUrls.single().startsWith(stub.baseUrl()))
        // The stand-in answers a use with the template's running count: the pick was the first.
        until { runBlocking { container.client.postJson("/v1/style-templates/2/use") }.asJsonObject["use_count"].asInt == 2 }
        tap("风格")
        tap("不使用风格")
        assertNull(vm.form.value.style)
    }

    @Test
    fun imageGenerationShowsProgressThenABatchGridAndTheActionSheetWorks() {
        mode("图片")
        val vm = vm<ImageViewModel>()
        tap("一次出几张"); tap("2张")
        prompt("一只橘猫在窗台上")
        send()
        // A running part shows its own note: the service's message under "<id>#<index>".
        until { shown("生成中 ", true) }
        val session = vm.session.value!!
        until(30_000) { records("image").singleOrNull()?.status == "succeeded" }
        val g = records("image").single()
        assertEquals(session, g.conversationId)
        assertEquals(2, container.generations.imageParamsOf(g)!!.parts!!.size)
        assertEquals(2, vm.imagesOf(g).size)

        // The two images stand side by side in the card; tapping one opens the viewer.
        val tiles = compose.onAllNodes(hasClickAction() and hasParent(hasText("一只橘猫在窗台上") and hasText("Honey Image 2.5 Flash")))
        until { tiles.fetchSemanticsNodes().size == 2 }
        tiles[0].performClick()
        compose.waitForIdle()
        // Tiles stand in the order the images arrived; the viewer names the one it opened on.
        until { compose.onAllNodes(hasContentDescription("第 ", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        tapIcon("关闭")
        card("一只橘猫在窗台上")
        tap("保存图片")
        until { toasts.contains("已保存到相册") }
        card("一只橘猫在窗台上"); tap("复制提示词")
        until { toasts.contains("已复制提示词") }
        assertEquals("一只橘猫在窗台上", clip())
        card("一只橘猫在窗台上"); tap("复用参数")
        assertEquals("一只橘猫在窗台上" to 2, vm.form.value.prompt to vm.form.value.count)
        card("一只橘猫在窗台上"); tap("设为默认模型")
        assertEquals("honey-image-2.5-flash", container.settings.getModel("image"))
        card("一只橘猫在窗台上"); tap("重新生成")
        until(30_000) { records("image").let { r -> r.size == 2 && r.all { it.status == "succeeded" } } }
        assertEquals(session, vm.session.value)
        card("一只橘猫在窗台上"); tap("删除")
        until { records("image").size == 1 }
    }

    @Test
    fun aFailedImageIsRetriedInPlaceAndSessionsAreStartedOpenedRestoredAndDeleted() {
        mode("图片")
        val vm = vm<ImageViewModel>()
        container.settings.setBaseUrlOverride(downUrl())
        prompt("雪山日出")
        send()
        until { records("image").singleOrNull()?.status == "failed" }
        container.settings.setBaseUrlOverride(stub.baseUrl())
        val failed = records("image").single()
        // The failed tile shows that image's own error.
        node(container.generations.imageParamsOf(failed)!!.parts!!.single().error!!)
        card("雪山日出"); tap("重新生成")
        until(30_000) { records("image").singleOrNull()?.status == "succeeded" }
        assertEquals(failed.id, records("image").single().id)

        // New session: the examples come back; the drawer opens the old one again.
        tapIcon("新建")
        node("AI 图片创作")
        assertNull(vm.session.value)
        openDrawer()
        tap("雪山日出")
        until { vm.session.value == failed.conversationId }

        // A new start of the activity restores the last session.
        scenario.close()
        scenario = ActivityScenario.launch(MainActivity::class.java)
        mode("图片")
        until { vm<ImageViewModel>().session.value == failed.conversationId }
        node("雪山日出")

        // Deleting the session from the drawer removes it with its records.
        openDrawer()
        longPress("雪山日出")
        tap("删除")
        tap("删除")
        until { records("image").isEmpty() }
    }

    @Test
    fun videoOptionsAndTheLockedResolution() {
        mode("视频")
        val vm = vm<VideoViewModel>()
        node("AI 视频创作")
        tap("文生视频"); node("生成方式"); tap("首尾帧")
        node("添加首帧（和尾帧），描述画面如何变化…")
        tapIcon("添加参考图")
        pickImages(2)
        node("首帧"); node("尾帧")
        tap("首尾帧"); tap("文生视频")
        assertEquals(VideoMode.Text to 0, vm.form.value.mode to vm.form.value.refs.size)
        tap("16:9 横屏"); tap("9:16")
        tap("5 秒"); tap("4 秒")
        assertEquals("9:16" to 4, vm.form.value.ratio to vm.form.value.duration)
        tap("720P")
        node("当前套餐未开放 · 升级后解锁")
        tap("1080P 高清")
        until { toasts.contains("当前套餐未开放 1080P，激活令牌或升级套餐后可用") }
        assertEquals("720P", vm.form.value.resolution)
        // A locked tier leaves the sheet open.
        tap("720P 标清")

        // On a paid plan 1080P is open, and choosing it switches to a model that has it.
        setPlan("pro")
        tap("720P")
        node("将切换到支持高清的模型")
        tap("1080P 高清")
        until { toasts.contains("已切换到 Honey Video 2.5 Pro（支持 1080P）") }
        assertEquals("1080P", vm.form.value.resolution)
        assertEquals("honey-video-2.5-pro", container.settings.getModel("video"))
    }

    @Test
    fun videoGenerationThenRerunReuseSaveAndDelete() {
        mode("视频")
        val vm = vm<VideoViewModel>()
        tap("5 秒"); tap("4 秒")
        // With the service out of reach the run fails; a rerun retries it in place.
        container.settings.setBaseUrlOverride(downUrl())
        prompt("海浪拍打礁石")
        send()
        until { records("video").singleOrNull()?.status == "failed" }
        container.settings.setBaseUrlOverride(stub.baseUrl())
        card("海浪拍打礁石"); tap("重新生成")
        until { shown("提交中…") || shown("生成中", true) }
        until(30_000) { records("video").singleOrNull()?.status == "succeeded" }
        val g = records("video").single()
        assertEquals(vm.session.value, g.conversationId)
        node("0:04")
        card("海浪拍打礁石"); tap("保存到相册")
        until { toasts.contains("已保存到相册") }
        card("海浪拍打礁石"); tap("复制提示词")
        until { toasts.contains("已复制提示词") }
        card("海浪拍打礁石"); tap("编辑后再次生成")
        assertEquals("海浪拍打礁石" to 4, vm.form.value.prompt to vm.form.value.duration)
        card("海浪拍打礁石"); tap("重新生成")
        until(30_000) { records("video").let { r -> r.size == 2 && r.all { it.status == "succeeded" } } }
        card("海浪拍打礁石"); tap("删除")
        until { records("video").size == 1 }
    }
}
