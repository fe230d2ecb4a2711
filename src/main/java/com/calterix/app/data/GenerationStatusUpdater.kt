/*
 * Computes the next GenerationEntity from the current entity and the ImageParams. Kind 0 marks the
 * entity running. Any other kind settles a final status from the part statuses, or returns null
 * while the result is not settled yet. A settled result always gets a fresh updatedAt. A non-null
 * return is a full entity copy, so the caller decides whether and where to store it.
 */
package com.calterix.app.data

import com.calterix.app.data.db.GenerationEntity

/** kind 0：标记为运行中；其余：按各分图状态汇总最终状态，仍有未完成的分图时返回 null。 */
class GenerationStatusUpdater(
    val repository: GenerationRepository,
    val kind: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(
        first: Any?,
        second: Any?,
    ): Any? {
        val entity = first as GenerationEntity
        return when (kind) {
            // Clearing error stops an earlier failure text from showing on a rerun.
            0 -> {
                second as ImageParams
                entity.copy(
                    status = "running",
                    error = null,
                    updatedAt = System.currentTimeMillis(),
                )
            }

            else -> {
                // A null parts list returns the still-null message, so nothing is written.
                val params = second as ImageParams
                val list = params.parts
                var message: String? = null
                // An empty list skips the pending check and goes on to settle. No parts failed,
                // but 0 < 0 is false, so it ends as "failed" with the default text.
                if (list == null) {
                    message
                } else if (list.isEmpty() ||
                    list.none { part: ImagePart ->
                        part.status == "pending" ||
                            part.status == "running"
                    }
                ) {
                    // If any part is still pending or running, the else branch below returns null
                    // and the run stays open.
                    val failedParts =
                        ArrayList<ImagePart>()
                    for (item in list) {
                        val part = item as ImagePart
                        if (part.status == "failed") {
                            failedParts.add(
                                item,
                            )
                        }
                    }
                    // The first failed part that has a non-null error supplies the shown reason.
                    // Failed parts without one are skipped.
                    val firstError =
                        failedParts
                            .firstNotNullOfOrNull {
                                (
                                    it as ImagePart
                                ).error
                            }
                    val errorText =
                        firstError
                            ?: "生成失败"
                    // Any success makes the whole run succeed at 100% progress. For example, 4
                    // parts with 1 failure gives the error "1 张没生成出来：<reason>". With no failures
                    // the error is null.
                    if (failedParts.size < list.size) {
                        if (failedParts.isNotEmpty()) {
                            message =
                                failedParts.size.toString() +
                                " 张没生成出来：" +
                                errorText
                        }
                        entity.copy(
                            status = "succeeded",
                            progress = 100,
                            error = message,
                            updatedAt = System.currentTimeMillis(),
                        )
                    } else {
                        // Only when every part failed does the run fail, and it keeps the existing
                        // progress value.
                        entity.copy(
                            status = "failed",
                            error = errorText,
                            updatedAt = System.currentTimeMillis(),
                        )
                    }
                } else {
                    message
                }
            }
        }
    }
}
