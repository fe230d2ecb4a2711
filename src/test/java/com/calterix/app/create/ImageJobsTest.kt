package com.calterix.app.create

import android.net.Uri
import com.calterix.app.HoneyApp
import com.calterix.app.data.StyleTemplate
import com.calterix.app.ui.create.ImageViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = HoneyApp::class)
class ImageJobsTest : CreateTestBase() {

    private fun generated(vm: ImageViewModel, prompt: String) = run {
        vm.updatePrompt(prompt)
        vm.generate()
        await { vm.history.value.firstOrNull { it.prompt == prompt && it.status == "succeeded" } }
    }

    @Test
    fun generateCreatesASessionAndARecordWhoseImagesArrive() {
        val vm = ImageViewModel()
        assertEquals(listOf(1, 2), await { vm.countOptions.value.takeIf { it.size > 1 } })
        vm.updateForm { it.copy(count = 2) }
        val g = generated(vm, "一只橘猫在窗台上")
        assertEquals("", vm.form.value.prompt)
        assertEquals(g.conversationId, vm.session.value)
        assertEquals(2, vm.imagesOf(g).size)
        vm.saveAll(g)
        assertEquals("已保存到相册", await { toasts.lastOrNull() })

        // A second view model restores the same session.
        val again = ImageViewModel()
        assertEquals(vm.session.value, await { again.session.value })
    }

    @Test
    fun regenerateAppendsToTheSessionAndDeleteRemovesTheRecordThenTheSession() {
        val vm = ImageViewModel()
        val first = generated(vm, "海边的灯塔")
        vm.retryGeneration(first)
        await { vm.history.value.takeIf { h -> h.size == 2 && h.all { it.status == "succeeded" } } }

        vm.restoreForm(first)
        assertEquals("海边的灯塔", vm.form.value.prompt)
        vm.delete(first)
        await { vm.history.value.takeIf { it.size == 1 } }
        vm.deleteSession(vm.session.value!!)
        await { true.takeIf { vm.session.value == null && vm.history.value.isEmpty() } }
    }

    @Test
    fun newAndOpenSessionSwitchTheHistory() {
        val vm = ImageViewModel()
        val g = generated(vm, "雪山日出")
        vm.clearSession()
        await { vm.history.value.takeIf { it.isEmpty() } }
        vm.selectSession(g.conversationId!!)
        assertEquals(g.id, await { vm.history.value.firstOrNull() }.id)
    }

    @Test
    fun anEmptyPromptOnlySaysSo() {
        val vm = ImageViewModel()
        vm.generate()
        assertEquals(listOf("先描述一下想要的画面"), toasts)
        assertNull(vm.session.value)
    }

    @Test
    fun referencesBeyondTheStyleFreeSlotsAreRefused() {
        val vm = ImageViewModel()
        vm.addReferences((1..5).map { Uri.parse("content://media/picked/$it") })
        assertEquals(4, vm.form.value.refs.size)
        vm.setStyle(StyleTemplate(1, "水彩", referenceUrls = listOf("${stub.baseUrl()}/media/styles/1/ref.png")))
        vm.updatePrompt("小狗")
        vm.generate()
        assertEquals(listOf("风格自带 1 张参考图，参考图最多 4 张，请先删掉 1 张"), toasts)
        assertEquals("小狗", vm.form.value.prompt)
    }

    @Test
    fun aPaidPlanOffersMoreImagesAtOnce() {
        stub.accountForToken(container.settings.getActiveToken()).tier = "pro"
        refresh()
        val vm = ImageViewModel()
        assertNotEquals(listOf(1, 2), await { vm.countOptions.value.takeIf { it.size > 1 } })
        assertTrue(vm.countOptions.value.contains(4))
    }
}
