/*
 * Turns a save stage and its byte counts into a progress-bar fraction and a status line.
 */
package com.calterix.app.ui.tools

/** 保存到相册/合并的进度。 */
data class SaveProgress(
    val stage: SaveStage,
    val done: Long = 0,
    val total: Long = 0
) {
    val fraction: Float
        get() = when (stage) {
            SaveStage.Connecting -> 0f
            // For example, done 3MB of total 8MB gives 0.375; an unknown total of 0 gives 0.
            SaveStage.Downloading ->
                if (total > 0) (done.toFloat() / total).coerceIn(0f, 1f) else 0f
            SaveStage.Merging, SaveStage.Saving -> 1f
        }

    val statusText: String
        get() = when (stage) {
            SaveStage.Connecting -> "正在连接…"
            // With that 0.375, toInt truncates 37.5, so the text shows 37%.
            SaveStage.Downloading -> if (total > 0) "下载中 ${(fraction * 100).toInt()}% · ${formatMegabytes(done)} / ${formatMegabytes(total)}"
            else "下载中 ${formatMegabytes(done)}"
            SaveStage.Merging -> "合并音视频…"
            SaveStage.Saving -> "保存到相册…"
        }

    companion object {
        /**
         * Divides by 2^20, so 1,572,864 bytes shows as 1.5MB.
         */
        fun formatMegabytes(bytes: Long): String = "%.1fMB".format(bytes / 1_048_576.0)
    }
}
