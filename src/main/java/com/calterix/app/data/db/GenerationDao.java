package com.calterix.app.data.db;

import K3.d_2;

import M3.c_2;
import M3.j_2;

import f4.i_2;

public abstract interface GenerationDao {

    public abstract i_2 observeById(java.lang.String id);

    public abstract java.lang.Object insert(com.calterix.app.data.db.GenerationEntity gen, j_2 $completion);

    public abstract java.lang.Object update(com.calterix.app.data.db.GenerationEntity gen, c_2 $completion);

    public abstract i_2 observeForConversation(java.lang.String conversationId);

    public abstract java.lang.Object findById(java.lang.String id, c_2 $completion);

    /**
     * deleteById and deleteByConversationId both take a plain String, so passing a conversation id
     * to deleteById still compiles but matches a different key.
     */
    public abstract java.lang.Object deleteById(java.lang.String id, d_2 $completion);

    public abstract java.lang.Object deleteByConversationId(java.lang.String conversationId, d_2 $completion);

    public abstract java.lang.Object deleteOlderThan(long cutoff, d_2 $completion);

    public abstract java.lang.Object deleteAll(d_2 $completion);
}
