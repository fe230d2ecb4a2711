package com.calterix.app.data

import kotlinx.coroutines.CompletableDeferred

/**
 * 图片/视频生成的确认卡；用户的结果经 [decision] 给出。
 */
class MediaApproval(
    val id: String,
    val conversationId: String,
    /** 显示标题 */
    val title: String,
    /** 元信息行 */
    val lines: List<String>,
    /** 提示词摘要行 */
    val prompt: String,
    val decision: CompletableDeferred<ApprovalDecision> = CompletableDeferred(),
)
