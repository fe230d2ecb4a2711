/*
 * Exercises the database's three DAOs and its migrations, hosted by a plain Application so nothing
 * at app start touches the rows. The DAO tests open the database through a fresh AppContainer, and
 * close() releases it after each test. The migration test writes honey.db by hand with raw SQL at
 * versions 1 to 3, then opens it through the container so the migrations run over those rows.
 */
package com.calterix.app.db

import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import com.calterix.app.AppContainer
import com.calterix.app.data.db.ConversationEntity
import com.calterix.app.data.db.GenerationEntity
import com.calterix.app.data.db.HoneyDatabase
import com.calterix.app.data.db.MessageEntity
import com.calterix.app.part
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// The app's container without HoneyApp's start, so that nothing resumes or purges the rows under test.
@Config(application = android.app.Application::class)
class HoneyDatabaseTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * The last database opened, released after the test; stays null if none was opened.
     */
    private var opened: HoneyDatabase? = null

    /**
     * Each call makes a new AppContainer and takes the database registered under "db".
     */
    private fun open(): HoneyDatabase = AppContainer(app).part<HoneyDatabase>("db").also { opened = it }

    @After
    fun close() {
        opened?.close()
    }

    /**
     * Rows share kind "image", prompt, model and conversation "c1" unless told otherwise.
     * createdAt equals updatedAt, and the idempotency key is "k-" plus the id.
     */
    private fun gen(id: String, status: String, updatedAt: Long, conversationId: String? = "c1") =
        GenerationEntity(
            id = id, kind = "image", prompt = "p", model = "m", paramsJson = "{}", status = status,
            idempotencyKey = "k-$id", createdAt = updatedAt, updatedAt = updatedAt, conversationId = conversationId,
        )

    @Test
    fun conversationsAreListedFoundChangedAndDeleted() = runBlocking {
        val dao = open().conversations
        dao.insert(ConversationEntity("a", "A", updatedAt = 10))
        dao.insert(ConversationEntity("b", "B", updatedAt = 30))
        dao.insert(ConversationEntity("img", "Img", updatedAt = 20, kind = "image"))
        dao.setPinned("a", true)
        // Pinned "a" comes first despite the oldest updatedAt (10); the rest follow newest first:
        // b at 30, then img at 20.
        assertEquals(listOf("a", "b", "img"), dao.observeAll().first().map { it.id })
        dao.rename("b", "B2")
        // touch moves img's updatedAt past b's, giving the order a, img, b, with pinned a still
        // first.
        dao.touch("img")
        assertEquals("B2", dao.findById("b")?.title)
        assertEquals(listOf("a", "img", "b"), dao.observeAll().first().map { it.id })
        assertEquals("img", dao.findLatestByKind("image")?.id)
        // The image conversation is left out; a and b were inserted with the default kind.
        assertEquals(setOf("a", "b"), dao.getChatIds().toSet())
        dao.delete("a")
        assertNull(dao.findById("a"))
        // Only chat conversations go; img stays.
        dao.deleteAllChats()
        assertEquals(listOf("img"), dao.observeAll().first().map { it.id })
    }

    @Test
    fun messagesAreStreamedMarkedInterruptedAndDeleted() = runBlocking {
        val dao = open().messages
        dao.insert(MessageEntity("m1", "c1", "user", "hi", createdAt = 1, attachments = "[\"a.jpg\"]"))
        // m2 is still streaming, m3 belongs to generation g1, and m4 sits in c2 to show that the
        // c1 queries ignore it.
        dao.insert(MessageEntity("m2", "c1", "assistant", "", status = "streaming", createdAt = 2))
        dao.insert(MessageEntity("m3", "c1", "assistant", "", createdAt = 3, generationId = "g1"))
        dao.insert(MessageEntity("m4", "c2", "user", "other", createdAt = 4))
        dao.updateContent("m2", "par", "think", "streaming", null)
        // The streaming m2 ends with status "error" and an error text, keeping the content and
        // reasoning written before.
        dao.markInterruptedAsError()
        // Index 1 is m2, since c1's messages come back ordered by createdAt 1, 2, 3.
        val m2 = dao.getByConversationId("c1")[1]
        assertEquals(listOf("par", "think", "error", "已中断"), listOf(m2.content, m2.reasoning, m2.status, m2.error))
        assertEquals(listOf("m1", "m2", "m3"), dao.observeByConversationId("c1").first().map { it.id })
        assertEquals("[\"a.jpg\"]", dao.getByConversationId("c1")[0].attachments)
        dao.deleteById("m1")
        // Removes m3 through its generation id, leaving m2 alone in c1.
        dao.deleteByGenerationId("g1")
        assertEquals(listOf("m2"), dao.getByConversationId("c1").map { it.id })
        dao.deleteByConversationId("c1")
        // Deleting c1 leaves c2's m4 in place.
        assertEquals(1, dao.getByConversationId("c2").size)
        dao.deleteAll()
        assertEquals(0, dao.getByConversationId("c2").size)
    }

    @Test
    fun generationsAreObservedUpdatedResumedAndDeleted() = runBlocking {
        val dao = open().generations
        // Times are relative to now, so the seven-day cutoff below separates g3 from "old"
        // whenever the test runs.
        val now = System.currentTimeMillis()
        dao.insert(gen("g1", "pending", now - 3))
        dao.insert(gen("g2", "running", now - 2))
        dao.insert(gen("g3", "succeeded", now - 1))
        // 8 × 24 × 3600 × 1000 = 691,200,000 ms before now, outside the seven-day window.
        dao.insert(gen("old", "succeeded", now - 8L * 24 * 3600 * 1000, conversationId = "c2"))
        // update reports the number of rows it changed: one.
        assertEquals(1, dao.update(dao.findById("g1")!!.copy(status = "failed", error = "x")))
        assertEquals("failed", dao.observeById("g1").first()?.status)
        // Newest updatedAt first: g3 at now−1, g2 at now−2, g1 at now−3.
        assertEquals(listOf("g3", "g2", "g1"), dao.observeForConversation("c1").first().map { it.id })
        // Of the four rows only running g2 comes back; the failed g1 and the succeeded g3 and old
        // are left out.
        assertEquals(listOf("g2"), dao.findAll().map { it.id })
        // The cutoff is now − 604,800,000 ms. Only g3 is both succeeded and newer than that; old
        // is succeeded but eight days back.
        assertEquals(listOf("g3"), dao.findRecentSucceeded(now - 7L * 24 * 3600 * 1000).map { it.id })
        dao.deleteById("g3")
        assertEquals(setOf("g1", "g2"), dao.findByConversationId("c1").map { it.id }.toSet())
        dao.deleteByConversationId("c1")
        assertEquals(0, dao.findByConversationId("c1").size)
        // The c2 row survives deleting c1's rows.
        assertEquals("old", dao.findById("old")?.id)
    }

    /** Builds honey.db at [version] with the tables the migrations start from. */
    private fun oldDatabase(version: Int) {
        // Placed where the container will open honey.db; the parent directory is created since a
        // fresh test app may lack it.
        val file = app.getDatabasePath("honey.db").apply { parentFile?.mkdirs() }
        // accountKey exists only from version 2, defaulting to 'free'; version-1 tables lack it,
        // so the migration must add it.
        val account = if (version >= 2) ", `accountKey` TEXT NOT NULL DEFAULT 'free'" else ""
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE `conversations` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `pinned` INTEGER NOT NULL, `model` TEXT, `systemPrompt` TEXT, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL$account" +
                (if (version >= 3) ", `kind` TEXT NOT NULL DEFAULT 'chat'" else "") + ", PRIMARY KEY(`id`))")
            db.execSQL("CREATE TABLE `generations` (`id` TEXT NOT NULL, `kind` TEXT NOT NULL, `prompt` TEXT NOT NULL, `model` TEXT NOT NULL, `paramsJson` TEXT NOT NULL, `status` TEXT NOT NULL, `progress` INTEGER NOT NULL, `idempotencyKey` TEXT NOT NULL, `quoteId` TEXT, `operationId` TEXT, `resultsJson` TEXT NOT NULL, `error` TEXT, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL$account" +
                (if (version >= 3) ", `conversationId` TEXT" else "") + ", PRIMARY KEY(`id`))")
            // Version 3 brings conversations.kind, generations.conversationId and this index;
            // lower versions leave them for the migrations to add.
            if (version >= 3) db.execSQL("CREATE INDEX `index_generations_conversationId` ON `generations` (`conversationId`)")
            // No version here has an attachments column, so the migration adds it and old rows
            // read back "[]".
            db.execSQL("CREATE TABLE `messages` (`id` TEXT NOT NULL, `conversationId` TEXT NOT NULL, `role` TEXT NOT NULL, `content` TEXT NOT NULL, `reasoning` TEXT NOT NULL, `status` TEXT NOT NULL, `error` TEXT, `model` TEXT, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            db.execSQL("INSERT INTO conversations (id, title, pinned, createdAt, updatedAt) VALUES ('c1', 'Old', 0, 1, 2)")
            // g1 has no conversation; from version 2 it takes the accountKey default 'free'.
            db.execSQL("INSERT INTO generations (id, kind, prompt, model, paramsJson, status, progress, idempotencyKey, resultsJson, createdAt, updatedAt) VALUES ('g1', 'image', 'cat', 'm', '{}', 'succeeded', 100, 'k', '[]', 5, 6)")
            // A generation of another account (from version 2, which has accounts).
            if (version >= 2) db.execSQL("INSERT INTO generations (id, kind, prompt, model, paramsJson, status, progress, idempotencyKey, resultsJson, createdAt, updatedAt, accountKey) VALUES ('g2', 'image', 'dog', 'm', '{}', 'succeeded', 100, 'k2', '[]', 7, 8, 'u2')")
            db.execSQL("INSERT INTO messages (id, conversationId, role, content, reasoning, status, createdAt) VALUES ('m1', 'c1', 'user', 'hi', '', 'done', 3)")
            // The stored user version tells Room which schema the file has, and so from which
            // version to migrate.
            db.version = version
        }
    }

    @Test
    fun oldDatabasesOpenThroughTheMigrationsWithTheirRows() = runBlocking {
        // Each round deletes the last file, so one version's rows cannot leak into the next.
        for (version in 1..3) {
            app.deleteDatabase("honey.db")
            oldDatabase(version)
            val db = open()
            val conv = db.conversations.findById("c1")!!
            // Rows written before accountKey and kind existed read back as "free" and "chat".
            assertEquals(listOf("Old", "free", "chat"), listOf(conv.title, conv.accountKey, conv.kind))
            assertEquals("[]", db.messages.getByConversationId("c1").single().attachments)
            // From version 1 and 2 each account's orphan image generations move into its own 之前的图片; no empty video one is made.
            val legacy = if (version < 3) "legacy-image-free" else null
            // At version 3 the column already exists and g1 keeps its null conversation.
            assertEquals(legacy, db.generations.findById("g1")?.conversationId)
            assertEquals(if (version < 3) "之前的图片" else null, db.conversations.findById("legacy-image-free")?.title)
            if (version == 2) {
                // g2 of account u2 moves into a legacy conversation of its own, named after that
                // account and carrying it.
                assertEquals("legacy-image-u2", db.generations.findById("g2")?.conversationId)
                assertEquals(listOf("之前的图片", "u2"), db.conversations.findById("legacy-image-u2")!!.let { listOf(it.title, it.accountKey) })
            }
            // No video generations were written, so no video legacy conversation appears at any
            // version.
            assertNull(db.conversations.findById("legacy-video-free"))
            // Closed so the next round can delete the file.
            db.close()
        }
    }
}
