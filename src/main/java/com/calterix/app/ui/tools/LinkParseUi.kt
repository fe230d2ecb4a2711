/*
 * Immutable state snapshot for the link-parse screen; every field has a default, so LinkParseUi()
 * describes an empty screen that is not running.
 */
package com.calterix.app.ui.tools

import com.calterix.app.network.LinkParseQuota
import com.calterix.app.network.LinkParseTask

data class LinkParseUi(
    val input: String = "",
    val full: Boolean = false,
    val running: Boolean = false,
    val tasks: List<LinkParseTask> = emptyList(),
    val quota: LinkParseQuota? = null,
    /** taskId → 保存进度 */
    val downloading: Map<Long, SaveProgress> = emptyMap(),
    val saved: Set<Long> = emptySet()
)
