/*
 * Pairs a conversation with a bounds rectangle, compared by value.
 */
package com.calterix.app.ui.main

import androidx.compose.ui.geometry.Rect
import com.calterix.app.data.db.ConversationEntity

data class MenuTarget(val conversation: ConversationEntity, val bounds: Rect)
