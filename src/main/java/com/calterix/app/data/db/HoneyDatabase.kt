package com.calterix.app.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * App database. Schema changes go through the explicit migrations below.
 */
@Database(
    entities = [MessageEntity::class, ConversationEntity::class, GenerationEntity::class],
    version = 4,
    exportSchema = false,
)
abstract class HoneyDatabase : RoomDatabase() {
    abstract val messages: MessageDao
    abstract val conversations: ConversationDao
    abstract val generations: GenerationDao

    companion object {
        /**
         * v1 -> v2: add the account key to both tables, defaulting to "free".
         */
        val migration1To2: Migration = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // SQLite needs a default to add a NOT NULL column, and existing rows get 'free'.
                db.execSQL("ALTER TABLE conversations ADD COLUMN accountKey TEXT NOT NULL DEFAULT 'free'")
                db.execSQL("ALTER TABLE generations ADD COLUMN accountKey TEXT NOT NULL DEFAULT 'free'")
            }
        }

        /**
         * v2 -> v3: link generations to an optional conversation and give each
         * conversation a surface discriminator. Legacy generations move into
         * synthetic image/video conversations.
         */
        val migration2To3: Migration = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE conversations ADD COLUMN kind TEXT NOT NULL DEFAULT 'chat'")
                db.execSQL("ALTER TABLE generations ADD COLUMN conversationId TEXT")
                // The name must match what Room derives from @Index("conversationId") on
                // generations, or Room's schema check fails after migrating.
                db.execSQL("CREATE INDEX IF NOT EXISTS index_generations_conversationId ON generations (conversationId)")
                for ((kind, title) in listOf("image" to "之前的图片", "video" to "之前的视频")) {
                    val id = "legacy-$kind"
                    // GROUP BY gives one row per account that has generations of this kind, so
                    // each account gets its own legacy conversation ("legacy-<kind>-<account>") and
                    // no empty one is made. OR IGNORE keeps any existing row with this id.
                    db.execSQL(
                        "INSERT OR IGNORE INTO conversations " +
                            "(id, title, pinned, model, systemPrompt, accountKey, createdAt, updatedAt, kind) " +
                            "SELECT ? || '-' || accountKey, ?, 0, NULL, NULL, accountKey, MIN(createdAt), MAX(createdAt), ? " +
                            "FROM generations WHERE kind = ? GROUP BY accountKey HAVING COUNT(*) > 0",
                        arrayOf(id, title, kind, kind),
                    )
                    // Only unlinked rows of this kind are moved. When no conversation was
                    // inserted, no generation of this kind exists, so nothing is updated.
                    db.execSQL(
                        "UPDATE generations SET conversationId = ? || '-' || accountKey " +
                            "WHERE kind = ? AND conversationId IS NULL",
                        arrayOf(id, kind),
                    )
                }
            }
        }

        /**
         * v3 -> v4: add a JSON attachments column (default '[]') and a
         * nullable generationId link to messages.
         */
        val migration3To4: Migration = object : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE messages ADD COLUMN attachments TEXT NOT NULL DEFAULT '[]'")
                db.execSQL("ALTER TABLE messages ADD COLUMN generationId TEXT")
            }
        }
    }
}
