package com.calterix.app.ui.tools

import com.calterix.app.network.LinkParseTask
import kotlin.jvm.internal.Ref

class LinkParseProgressListener(
    val videoPart: LongArray,
    val audioPart: LongArray,
    val task: LinkParseTask,
    val lastPercent: Ref.LongRef,
    val viewModel: LinkParseViewModel
) : (LongArray, Long, Long) -> Unit {

    // Each array holds [downloaded, total] of one stream; the second one only counts
    // toward the total when the task has no separate audio URL or its size is known.
    override fun invoke(target: LongArray, current: Long, total: Long) {
        // videoPart, the first stream's array, is also the lock, so both callbacks serialize on it.
        synchronized(videoPart) {
            target[0] = current
            target[1] = total

            val done = videoPart[0] + audioPart[0]
            // Example: videoPart=[3MB,8MB], audioPart=[1MB,2MB] gives done 4MB, grand 10MB, percent 40.
            val grand = if (videoPart[1] > 0 && (task.audioUrl == null || audioPart[1] > 0)) {
                videoPart[1] + audioPart[1]
            } else {
                0L
            }

            // Without a known size, update once per downloaded megabyte instead of per percent.
            val percent = if (grand > 0) (done * 100 / grand) else -1L - (done shr 20)

            // Unknown-size buckets are always negative, so they never match a known-size percent;
            // equal values post nothing.
            if (percent != lastPercent.element) {
                lastPercent.element = percent
                viewModel.updateProgress(
                    task.id,
                    SaveProgress(SaveStage.Downloading, done, grand)
                )
            }
        }
    }
}
