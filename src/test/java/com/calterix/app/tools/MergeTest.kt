package com.calterix.app.tools

import android.app.Application
import com.calterix.app.media.FfmpegEngine
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.mp4parser.boxes.sampleentry.AudioSampleEntry
import org.mp4parser.boxes.sampleentry.SampleEntry
import org.mp4parser.boxes.sampleentry.VisualSampleEntry
import org.mp4parser.muxer.AbstractTrack
import org.mp4parser.muxer.Movie
import org.mp4parser.muxer.Sample
import org.mp4parser.muxer.SampleImpl
import org.mp4parser.muxer.TrackMetaData
import org.mp4parser.muxer.builder.DefaultMp4Builder
import org.mp4parser.muxer.container.mp4.MovieCreator
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The merge a parsed video with a separate audio stream rests on (job 4). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MergeTest {
    private val dir = Files.createTempDirectory("merge").toFile()

    /** A one-second MP4 of one track; the samples are filler, since nothing is decoded. */
    private fun mp4(name: String, handler: String, entry: SampleEntry) = File(dir, name).also { file ->
        val track = object : AbstractTrack(handler) {
            val meta = TrackMetaData().apply { timescale = 1000 }
            override fun getSampleEntries() = listOf(entry)
            override fun getSampleDurations() = LongArray(10) { 100 }
            override fun getTrackMetaData() = meta
            override fun getHandler() = handler
            override fun getSamples(): List<Sample> = List(10) { SampleImpl(ByteBuffer.wrap(ByteArray(400) { i -> i.toByte() }), entry) }
            override fun close() {}
        }
        FileOutputStream(file).use { DefaultMp4Builder().build(Movie(listOf(track))).writeContainer(it.channel) }
    }

    @Test
    fun videoAndItsAudioBecomeOneMp4AndNonMp4InputFails() = runBlocking {
        val video = mp4("v.mp4", "vide", VisualSampleEntry("avc1").apply { width = 720; height = 1280 })
        val audio = mp4("a.m4a", "soun", AudioSampleEntry("mp4a").apply { channelCount = 2; sampleRate = 44100; sampleSize = 16 })
        val merged = FfmpegEngine.mergeVideoAudio(video, audio, File(dir, "merged.mp4")).getOrThrow()
        assertEquals(listOf("vide", "soun"), MovieCreator.build(merged.path).tracks.map { it.handler })

        val notMp4 = File(dir, "x.mp4").apply { writeBytes(ByteArray(64)) }
        val failed = FfmpegEngine.mergeVideoAudio(notMp4, audio, File(dir, "none.mp4"))
        assertEquals("音视频合并失败", failed.exceptionOrNull()?.message)
        assertFalse(File(dir, "none.mp4").exists())
    }
}
