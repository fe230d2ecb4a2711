/*
 * Each mode applies one small function to an untyped value: casts, byte hex formatting, image part
 * resets, label and text cleanup, request building, or Compose transitions. Modes 15 to 18 pass
 * other ValueMapper instances as offset functions, which is what modes 14, 19 and 20 are for.
 */
package image

import com.calterix.app.data.ImagePart
import com.calterix.app.data.StyleTemplate
import com.calterix.app.data.db.GenerationEntity
import com.calterix.app.data.db.MessageEntity
import java.util.UUID
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import kotlinx.coroutines.DisposableHandle
import okhttp3.Request

/** Small value transforms and transitions; [mode] selects which one. */
@Suppress("UNCHECKED_CAST")
class ValueMapper(val mode: Int) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? = when (mode) {
        0 -> Unit
        // This is a plain cast, so a value of another type throws, whereas mode 2 yields null
        // instead.
        1 -> o as ImageState?
        2 -> o as? DisposableHandle
        // Java formatting treats a negative byte as unsigned, so -1 gives "ff" and 10 gives "0a".
        3 -> "%02x".format(o as Byte)
        4 -> (o as ImagePart).copy(quoteId = null, status = "pending", error = null)
        // A new key makes the copy a distinct part, and operationId is cleared too. Mode 4 keeps
        // the key.
        5 -> (o as ImagePart).copy(key = UUID.randomUUID().toString(), quoteId = null, operationId = null, status = "pending", error = null)
        6 -> "%02x".format(o as Byte)
        // Keeps status and error, renews the key and clears the quote.
        7 -> (o as ImagePart).copy(key = UUID.randomUUID().toString(), quoteId = null)
        8 -> {
            val raw = o as String
            when {
                // Matches "llm" in any case, while other labels only get a capital first letter,
                // so "image" becomes "Image".
                raw.lowercase() == "llm" -> "Chat"
                else -> raw.replaceFirstChar { it.uppercase() }
            }
        }
        // Strips any trailing run of ASCII or full-width commas and periods, so "done.," becomes
        // "done".
        9 -> (o as MatchResult).value.trimEnd('.', ',', '，', '。')
        10 -> {
            Request.Builder().url(o as String).build()
        }
        11 -> fadeIn(tween(200))
        12 -> fadeOut(tween(200))
        // Grows from 92 percent scale while fading in.
        13 -> scaleIn(tween(220), 0.92f).plus(fadeIn(tween(220)))
        // Gives an offset of a quarter width toward the start, so 400 becomes -100.
        14 -> -(o as Int) / 4
        15 -> {
            // Enters from a full width to the right, and mode 18 exits the same way.
            slideInHorizontally(tween(320), ValueMapper(19) as (Int) -> Int)
        }
        16 -> {
            // Leaves a quarter width to the left while fading only down to 0.6 alpha.
            slideOutHorizontally(tween(320), ValueMapper(20) as (Int) -> Int).plus(fadeOut(tween(320), 0.6f))
        }
        17 -> {
            slideInHorizontally(tween(320), ValueMapper(14) as (Int) -> Int).plus(fadeIn(tween(320), 0.6f))
        }
        18 -> {
            slideOutHorizontally(tween(320), ValueMapper(19) as (Int) -> Int)
        }
        19 -> o as Int
        20 -> -(o as Int) / 4
        21 -> scaleOut(tween(260)).plus(fadeOut(tween(260)))
        22 -> (o as MessageEntity).id
        23 -> -(o as Int)
        24 -> -(o as Int)
        25 -> o as String
        26 -> (o as GenerationEntity).id
        27 -> (o as Int).toString() + " 张"
        28 -> (o as StyleTemplate).id
        else -> (o as GenerationEntity).id
    }
}
