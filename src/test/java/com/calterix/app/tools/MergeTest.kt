package com.calterix.app.tools

import android.app.Application
import com.calterix.app.media.FfmpegEngine
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The merge a parsed video with a separate audio stream rests on (saving a parsed link; ToolsJobsTest merges real tracks). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MergeTest {
    @Test
    fun inputThatIsNotAnMp4FailsAndLeavesNoOutput() = runBlocking {
        val dir = Files.createTempDirectory("merge").toFile()
        val notMp4 = File(dir, "x.mp4").apply { writeBytes(ByteArray(64)) }
        val failed = FfmpegEngine.mergeVideoAudio(notMp4, notMp4, File(dir, "none.mp4"))
        assertEquals("音视频合并失败", failed.exceptionOrNull()?.message)
        assertFalse(File(dir, "none.mp4").exists())
    }
}
