package com.calterix.app.tools

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.calterix.app.data.WritingTools
import com.calterix.app.ui.theme.HoneyTheme
import com.calterix.app.ui.theme.ThemeMode
import com.calterix.app.ui.tools.ToolsSheet
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w400dp-h1600dp")
class ToolsSheetTest {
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
    fun eachTileClosesTheSheetAndOpensItsOwnTarget() {
        val opened = mutableListOf<String>()
        var shown by mutableStateOf(true)
        compose.setContent {
            HoneyTheme(ThemeMode.Light) {
                if (shown) ToolsSheet({ shown = false }, { opened += "image" }, { opened += "video" }, { opened += "link" },
                    { id -> opened += WritingTools.findById(id)!!.name })
            }
        }
        val tiles = listOf("图片生成", "视频生成", "视频脚本", "文章优化", "文章生成", "标题优化", "文案润色", "去水印")
        for (tile in tiles) {
            shown = true
            compose.onNodeWithText(tile).performClick()
            compose.waitForIdle()
            assertEquals(false, shown)
        }
        assertEquals(listOf("image", "video", "视频脚本", "文章优化", "文章生成", "标题优化", "文案润色", "link"), opened)
    }
}
