package com.calterix.app.data.db;

import K3.d_2;

import M3.c_2;

import f4.i_2;

public abstract interface ConversationDao {

    /**
     * One-shot fetch for a single id.
     */
    public abstract Object findById(String id, c_2 continuation);

    /**
     * Newest activity first; pinned conversations float to the top.
     */
    public abstract i_2 observeAll();

    public abstract Object rename(String id, String title, d_2 $completion);

    public abstract Object setPinned(String id, boolean pinned, d_2 $completion);

    /**
     * Sets updatedAt of the conversation to the given time.
     */
    public abstract Object touch(long at, c_2 $completion, String id);

    /**
     * Returns the chat-kind conversation ids.
     */
    public abstract Object getChatIds(d_2 $completion);

    public abstract Object insert(ConversationEntity entity, c_2 $completion);

    public abstract Object findLatestByKind(String kind, d_2 $completion);

    public abstract Object deleteAllChats(d_2 $completion);

    public abstract Object delete(String id, c_2 $completion);

    public static final class DefaultImpls {

        /**
         * Touches the conversation with the current time.
         */
        public static Object touch(ConversationDao $this, String id, c_2 $completion) {
            // The time is in milliseconds since the epoch, the same scale the updatedAt ordering
            // in observeAll sorts on.
            return $this.touch(System.currentTimeMillis(), $completion, id);
        }
    }
}
