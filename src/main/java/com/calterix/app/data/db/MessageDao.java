package com.calterix.app.data.db;

import K3.d_2;

import M3.c_2;

import f4.i_2;

public abstract interface MessageDao {

    public abstract i_2 observeByConversationId(java.lang.String conversationId);

    public abstract java.lang.Object getByConversationId(java.lang.String conversationId, c_2 $completion);

    public abstract java.lang.Object findById(java.lang.String id, c_2 $completion);

    public abstract java.lang.Object insert(com.calterix.app.data.db.MessageEntity message, c_2 $completion);

    /**
     * id comes first, then responseA, responseB, feedback and extraJson. All are Strings, so a
     * swapped argument still compiles and writes the wrong field.
     */
    public abstract java.lang.Object updateContent(java.lang.String id, java.lang.String responseA, java.lang.String responseB, java.lang.String feedback, java.lang.String extraJson, d_2 $completion);

    public abstract java.lang.Object deleteByConversationId(java.lang.String conversationId, d_2 $completion);

    public abstract java.lang.Object deleteById(java.lang.String id, d_2 $completion);

    public abstract java.lang.Object deleteAll(d_2 $completion);

    public abstract java.lang.Object countAll(d_2 $completion);
}
