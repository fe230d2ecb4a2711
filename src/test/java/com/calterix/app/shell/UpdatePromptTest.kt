package com.calterix.app.shell

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.calterix.app.AppUiTest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The stand-in offers a newer version: the update prompt shows above the page it opens on. */
@RunWith(RobolectricTestRunner::class)
class UpdatePromptTest : AppUiTest() {
    override val latestVersion = "9.9.9"

    @Test
    fun updatePromptShowsAboveThePageAndLaterDismissesIt() {
        waitForText("发现新版本 v9.9.9")
        compose.onNodeWithText("你好，我是 Honey").assertExists()
        compose.onNodeWithText("稍后再说").performClick()
        waitFor { compose.onAllNodes(androidx.compose.ui.test.hasText("发现新版本 v9.9.9")).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("你好，我是 Honey").assertExists()
    }
}
