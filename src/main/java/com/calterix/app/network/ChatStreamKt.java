/*
 * Declares an empty class: it has no fields, methods or state.
 */
package com.calterix.app.network;

public final class ChatStreamKt {
}
