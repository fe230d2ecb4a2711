/*
 * Checks that extractUrls pulls each link out of Chinese text in order, dropping the full-width
 * comma and the period that directly follow a link.
 */
package com.calterix.app.tools

import com.calterix.app.data.ToolsRepository
import org.junit.Assert.assertEquals
import org.junit.Test

class LinkParseRulesTest {
    @Test
    fun linksAreCutFromTextWithoutTrailingPunctuation() {
        val urls = ToolsRepository.extractUrls("看 https://v.douyin.com/abc123/，和 https://www.bilibili.com/video/BV1xy. 完")
        assertEquals(listOf("https://v.douyin.com/abc123/", "https://www.bilibili.com/video/BV1xy"), urls)
    }
}
