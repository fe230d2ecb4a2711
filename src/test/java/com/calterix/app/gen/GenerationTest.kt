/*
 * Exercises the generation repository against a BackendStub on a free port. Image and video
 * records are submitted, and each test then blocks in finished until the record's status is
 * succeeded or failed; after that it checks the record's parts, files, notes and sessions. JUnit
 * builds a new instance for each test, so every test gets its own stub and app container, and
 * stop() shuts the stub down afterwards. Only generations is read through the current container,
 * while settings, api, db and saver stay bound to the first one.
 */
package com.calterix.app.gen

import android.graphics.Bitmap
import android.net.Uri
import com.calterix.app.data.GenerationStatusUpdater
import com.calterix.app.data.ImagePart
import com.calterix.app.data.ImageParams
import com.calterix.app.data.VideoParams
import com.calterix.app.data.db.GenerationEntity
import com.calterix.app.data.db.HoneyDatabase
import com.calterix.app.data.retryVideoTask
import com.calterix.app.network.HoneyApi
import com.calterix.app.part
import com.calterix.app.restartAppAgainst
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import standin.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class GenerationTest {
    private val stub = BackendStub.start(0)
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A var because the resume test replaces it with a second container built against the same
     * stub's base URL.
     */
    private var container = restartAppAgainst(stub.baseUrl())
    private val settings = container.settings
    private val api = container.part<HoneyApi>("api")
    private val db = container.part<HoneyDatabase>("db")
    private val saver = container.saver
    /**
     * A getter rather than a stored value, so that once container is replaced the new container's
     * repository is used while the other handles keep the first one.
     */
    private val generations get() = container.generations

    @After
    fun stop() = stub.stop()

    /**
     * Returns the first emission whose row exists and has a terminal status; null rows and running
     * rows are skipped, so the !! cannot throw. After 90 s withTimeout throws
     * TimeoutCancellationException, which fails the test instead of hanging it.
     */
    private suspend fun finished(id: String): GenerationEntity = withTimeout(90_000) {
        generations.observeGeneration(id).first { it != null && (it.status == "succeeded" || it.status == "failed") }!!
    }

    @Test
    fun imageRecordRunsEachPartWithItsOwnKeyAndRollsUp() = runBlocking {
        val session = generations.createSession("image", null, "一只橘猫\n在窗台上")
        // count = 2 splits the record into two parts, and each part must get its own key, quote
        // and operation.
        val id = generations.generateImage(ImageParams("honey-image-2.5-flash", "一只橘猫", count = 2), emptyList(), session)
        val done = finished(id)
        assertEquals("succeeded", done.status)
        assertEquals(100, done.progress)
        val parts = generations.imageParamsOf(done)!!.parts!!
        assertEquals(listOf("succeeded", "succeeded"), parts.map { it.status })
        assertEquals(2, parts.map { it.key }.toSet().size)
        assertEquals(2, parts.map { it.quoteId }.toSet().size)
        assertEquals(2, parts.map { it.operationId }.toSet().size)
        // The two parts' results are 0 and 1, one for each part, which matches the two result
        // files counted next.
        assertEquals(setOf(0, 1), parts.map { it.result }.toSet())
        assertEquals(2, generations.resultFiles(done).size)
        // The record was created with this session, so generationsOf lists it and nothing else.
        assertEquals(listOf(id), generations.generationsOf(session).first().map { it.id })
    }

    @Test
    fun busyPartWaitsAndIsSubmittedAgain() = runBlocking {
        // The free plan runs two images at once, so the third part is answered 429 concurrency_exceeded.
        val id = generations.generateImage(ImageParams("honey-image-2.5-flash", "三只小鸟", count = 3), emptyList(), null)
        // Waits up to 30 s for a note keyed "id#…" (one key per part) whose text ends with the
        // automatic-retry suffix; the third part's 429 produces it.
        val note = withTimeout(30_000) {
            generations.notesFlow().first { n -> n.any { it.key.startsWith("$id#") && it.value.endsWith("秒后自动重试") } }
        }
        // Looks up the same note in the captured map and checks that its text starts with the busy
        // prefix 已有.
        assertTrue(note.getValue(note.keys.first { it.startsWith("$id#") && note.getValue(it).endsWith("秒后自动重试") }).startsWith("已有"))
        val done = finished(id)
        assertEquals("succeeded", done.status)
        assertEquals(3, generations.resultFiles(done).size)
        // Once the record has finished, the flow's current value holds no note for any of its
        // parts.
        assertTrue(generations.notesFlow().value.keys.none { it.startsWith(id) })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun videoUploadsItsReferenceAndDownloadsTheResult() = runBlocking {
        val ref = File(app.cacheDir, "ref.png")
        ref.outputStream().use { Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val session = generations.createSession("video", null, "海浪拍岸")
        val params = VideoParams("honey-video-2.5-flash", "海浪拍岸", duration = 4)
        var queued = false
        // The trailing lambda is a callback; the test only checks that it was called by the time
        // the record finished.
        val id = generations.generateVideo(params, listOf(Uri.fromFile(ref)), session) { queued = true }
        val done = finished(id)
        assertEquals("succeeded", done.status)
        assertTrue(queued)
        // The single uploaded reference is kept in the params as a path under /media/references/.
        assertTrue(generations.videoParamsOf(done)!!.uploadedReferences!!.single().contains("/media/references/"))
        val file = generations.videoFile(done)!!
        // The expected size is duration × 200 KiB: 4 × 200 × 1024 = 819,200 bytes.
        assertEquals(4 * 200 * 1024L, file.length())
        // Generating into a video session makes that session the latest one of kind video.
        assertEquals(session, generations.latestSessionId("video"))
    }

    @Test
    fun failedVideoIsRetriedInPlaceWithAnotherResolution() = runBlocking {
        // The free plan has no 1080P, so the first run fails before any operation exists.
        val params = VideoParams("honey-video-2.5-flash", "雪山日出", duration = 4, resolution = "1080P")
        val id = generations.generateVideo(params, emptyList(), null) {}
        val failed = finished(id)
        assertEquals("failed", failed.status)
        // No operation id, because the run failed before anything was submitted.
        assertNull(failed.operationId)
        // Reruns the same record id with a new model and resolution. finished(id) below only sees
        // the new run if the record is no longer failed when it is called.
        generations.retryVideoTask(failed, "honey-video-2.5-flash", "720P")
        val done = finished(id)
        assertEquals("succeeded", done.status)
        assertEquals("720P", generations.videoParamsOf(done)!!.resolution)
        // The rerun is submitted under a new idempotency key.
        assertNotEquals(failed.idempotencyKey, done.idempotencyKey)
    }

    @Test
    fun recordsSessionsAndConversationRecordsAreDeletedWithTheirFiles() = runBlocking {
        val session = generations.createSession("image", null, "花")
        // Both records share one session, and each is awaited before the next one is submitted.
        val first = finished(generations.generateImage(ImageParams("honey-image-2.5-flash", "一朵花"), emptyList(), session))
        val second = finished(generations.generateImage(ImageParams("honey-image-2.5-flash", "两朵花"), emptyList(), session))
        val firstFile = generations.resultFiles(first).single()
        // Deleting a record removes its result file from disk as well as its database row.
        generations.deleteGeneration(first.id)
        assertFalse(firstFile.exists())
        assertNull(db.generations.findById(first.id))
        // A conversation id is passed where a session id goes, which ties the record to that chat
        // so deleteGenerationsInConversation can remove it.
        val chat = finished(generations.generateImage(ImageParams("honey-image-2.5-flash", "三朵花"), emptyList(), "chat-1"))
        generations.deleteGenerationsInConversation("chat-1")
        assertNull(db.generations.findById(chat.id))
        // Deleting the session removes the remaining record and the conversation row, so no image
        // session is left as latest.
        generations.deleteSession(session)
        assertNull(db.generations.findById(second.id))
        assertNull(db.conversations.findById(session))
        assertNull(generations.latestSessionId("image"))
    }

    @Test
    fun resumeAtStartPollsRecordsWithAnOperationAndFailsTheRest() = runBlocking {
        val key = "resume-key"
        val request = mapOf("model" to "honey-image-2.5-flash", "prompt" to "夜空", "size" to "2K", "ratio" to "1:1")
        // Submits straight through the api with a known key and a fresh quote, so a real operation
        // exists before any record points at it.
        val op = api.submitImage(request, api.quote("image", request).quoteId, key)
        // Params JSON in the stored form: the request fields plus count and an empty references
        // list.
        val json = """{"model":"honey-image-2.5-flash","prompt":"夜空","ratio":"1:1","size":"2K","count":1,"references":[]}"""
        // One row is already running and holds the operation id...
        db.generations.insert(
            GenerationEntity("running", "image", "夜空", "honey-image-2.5-flash", json, "running",
                idempotencyKey = key, operationId = op.operationId),
        )
        // ...and one pending row has no operation, so there is nothing to poll for it.
        db.generations.insert(GenerationEntity("lost", "image", "夜空", "honey-image-2.5-flash", json, "pending", idempotencyKey = "k2"))
        // The next start of the app resumes them.
        container = restartAppAgainst(stub.baseUrl())
        // generations now reads the new container, whose start has taken up both rows.
        val resumed = finished("running")
        assertEquals("succeeded", resumed.status)
        assertEquals(1, generations.resultFiles(resumed).size)
        val lost = finished("lost")
        // The row without an operation is failed with the interrupted-task message.
        assertEquals("任务已中断，请重新生成", lost.error)
    }

    @Test
    fun mediaSaverDownloadsInRangesAndSavesToTheGallery() = runBlocking {
        // A 12-second video, so the expected size is 12 × 200 × 1024 = 2,457,600 bytes.
        val done = finished(generations.generateVideo(VideoParams("honey-video-2.5-flash", "城市夜景", duration = 12), emptyList(), null) {})
        val url = api.operationMedia(done.operationId!!)
        var progress = 0L to 0L
        // Downloads the media URL in ranges using the active token and reports downloaded and
        // total bytes to the callback.
        val file = saver.downloadInRanges(url, File(app.cacheDir, "v.mp4"), settings.getActiveToken()) { d, t -> progress = d to t }
        assertEquals(12 * 200 * 1024L, file.length())
        // The last progress call must report the downloaded bytes equal to the total, and both
        // equal to the file length.
        assertEquals(file.length() to file.length(), progress)
        // The ranged download must yield the same bytes as the repository's own copy of the video.
        assertTrue(file.readBytes().contentEquals(generations.videoFile(done)!!.readBytes()))
        val video = saver.saveVideoFile(file, "honey_test.mp4")
        // saveVideoFile returns a MediaStore video content URI, and reading it back must give the
        // file's bytes.
        assertTrue(video.toString().startsWith("content://media/external/video/"))
        assertTrue(app.contentResolver.openInputStream(video)!!.use { it.readBytes() }.contentEquals(file.readBytes()))
        val image = generations.resultFiles(finished(generations.generateImage(ImageParams("honey-image-2.5-flash", "一片叶子"), emptyList(), null))).single()
        val saved = saver.saveImageFile(image, "honey_leaf")
        assertTrue(saved.toString().startsWith("content://media/external/images/"))
        assertTrue(app.contentResolver.openInputStream(saved)!!.use { it.readBytes() }.contentEquals(image.readBytes()))
    }

    @Test
    fun recordStatusIsRolledUpFromItsParts() {
        val record = GenerationEntity("g", "image", "p", "m", "{}", "running", idempotencyKey = "k")
        fun params(vararg parts: ImagePart) = ImageParams("m", "p", count = parts.size, parts = parts.toList())
        // Invoked as a function: it returns null while any part is still running, and otherwise a
        // copy of the record with the rolled-up status and error.
        val rollUp = GenerationStatusUpdater(generations, 1)
        assertNull(rollUp(record, params(ImagePart("a", status = "succeeded"), ImagePart("b", status = "running"))))
        // One of the two parts failed: the record still succeeds, and its error gives the number
        // of missing images and that part's reason.
        val partly = rollUp(record, params(ImagePart("a", status = "succeeded"), ImagePart("b", status = "failed", error = "超时"))) as GenerationEntity
        assertEquals("succeeded" to "1 张没生成出来：超时", partly.status to partly.error)
        // When every part failed, the status is failed and the error is the generic failure text.
        val none = rollUp(record, params(ImagePart("a", status = "failed"), ImagePart("b", status = "failed"))) as GenerationEntity
        assertEquals("failed" to "生成失败", none.status to none.error)
    }
}
