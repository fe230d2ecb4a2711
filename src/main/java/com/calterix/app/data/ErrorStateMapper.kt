/*
 * With kind 0 it copies an ImagePart as "failed" with the error's user message; any other kind
 * copies a ShareTab with loading off and the exception message, or a fixed fallback when that is
 * null.
 */
package com.calterix.app.data

import com.calterix.app.network.toUserMessage
import com.calterix.app.ui.inspiration.ShareTab

/** 把异常写进分图（kind 0）或分享页签的错误状态。 */
class ErrorStateMapper(val error: Throwable, val kind: Int) : (Any?) -> Any? {
  override fun invoke(value: Any?): Any? =
    when (kind) {
      0 -> {
        (value as ImagePart).copy(status = "failed", error = error.toUserMessage())
      }

      else -> {
        (value as ShareTab).copy(
          loading = false,
          error = error.message ?: "加载失败",
        )
      }
    }
}
