/*
 * Calls the publisher directly, without MainActivity or a backend: a markdown reply goes through
 * ActionHandler into publishing, and the state and stored body show what was stripped, while
 * without the other app publish returns a message.
 */
package com.calterix.app.automation

import android.content.Context
import app.dispatch.ActionHandler
import com.calterix.app.HoneyApp
import com.calterix.app.data.db.MessageEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PublishingTest {
    private val app get() = RuntimeEnvironment.getApplication() as HoneyApp
    private val publisher get() = HoneyApp.container.publisher


    @Test
    fun titleAndBodyLoseTheirMarkdown() {
        installOtherApp(app)
        enableAccessibilityService(app)
        val reply = MessageEntity("m1", "c1", "assistant", "## 标题：《春天来了》\n\n**花**开了\n- 草绿了")
        ActionHandler(6, publisher).invoke(reply)

        // The title is the text inside 《》 on the heading line, without "## " and "标题：".
        assertEquals(ToutiaoPublisher.State.Publishing("春天来了"), publisher.state.value)
        val prefs = app.getSharedPreferences("toutiao_ai_app_prefs", Context.MODE_PRIVATE)
        // The body drops the ** marks, the "- " list marker and the blank line after the heading.
        assertEquals("花开了\n草绿了", prefs.getString("current_publish_body_plain", null))
    }

    @Test
    fun publishingWithoutTheOtherAppSaysSo() {
        // Without installOtherApp, publish returns this message and starts no activity.
        assertEquals("未安装头条，无法发布", publisher.publish("t", "b"))
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
