/*
 * Checks ChatAgent's per-turn rules without the app. A TurnChecks is built from a flag, the image
 * names known in the turn and the person's text; its checks return null to let a call through, or
 * a reason string to refuse it. One TurnChecks keeps state across calls, as the prompt question
 * and markDenied show.
 */
package com.calterix.app.chat

import com.calterix.app.data.ChatAgent
import com.calterix.app.network.ToolCall
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test

class ChatAgentRulesTest {

    private val image = ChatAgent.MediaCall(ChatAgent.Kind.Image, "一只橘猫")

    @Test
    fun writingRequestsAndUnknownImagesAreRefused() {
        val writing = ChatAgent.TurnChecks(false, emptySet(), "帮我写一个童话故事")
        // A writing request refuses even an image call, with the Writing reply's reason.
        assertEquals(ChatAgent.TextReply.Writing.reason, writing.checkCall(image, false))

        val checks = ChatAgent.TurnChecks(false, setOf("图1"), "画一张猫")
        assertNull(checks.checkCall(image, false))
        // A call naming "图2", absent from the known set, is refused.
        assertNotNull(checks.checkCall(image.copy(images = listOf("图2")), false))
        // Video longer than 12 s is refused; a non-Chinese prompt is asked about once.
        assertNotNull(checks.checkCall(ChatAgent.MediaCall(ChatAgent.Kind.Video, "猫", durationSeconds = 20), false))
        assertNotNull(checks.checkCall(image.copy(prompt = "a cat"), false))
        assertNull(checks.checkCall(image.copy(prompt = "a cat"), false))
    }

    @Test
    fun onlyTheFirstMediaCallOfAReplyRunsAndNothingAfterADenial() {
        val checks = ChatAgent.TurnChecks(false, emptySet(), "画一张猫")
        val call = ToolCall("call_0", ChatAgent.IMAGE_TOOL, "{}")
        // With the second argument true the call passes; with false it gets ONE_PER_REPLY_REASON.
        assertNull(checks.checkToolCall(call, true))
        assertEquals(ChatAgent.ONE_PER_REPLY_REASON, checks.checkToolCall(call, false))
        checks.markDenied()
        // After markDenied even a call that would pass gets DENIED_REASON.
        assertEquals(ChatAgent.DENIED_REASON, checks.checkToolCall(call, true))
    }
}
