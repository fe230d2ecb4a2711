package com.calterix.app.shell

import com.calterix.app.AppUiTest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShellJobsTest : AppUiTest() {
    @Test
    fun opensOnTheMainScreen() {
        waitForText("你好，我是 Honey")
    }
}
