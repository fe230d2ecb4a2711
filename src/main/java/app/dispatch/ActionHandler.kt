/*
 * Runs one of several small actions chosen by a kind code fixed at construction, together with a
 * captured object. Each invoke call casts captured and the argument to the types that kind
 * expects, so a mismatched pair fails with ClassCastException on the first call. Kinds 0 to 10
 * each have their own branch, and every other kind falls into the last branch, which releases a
 * mutex. The actions cover flagging a store, copying streams, reading a ranged response's total
 * size, navigating, forwarding a quick action, publishing a message, editing tab and form state,
 * rounding a drag position and labelling a quota.
 */
package app.dispatch

import androidx.compose.ui.unit.IntOffset
import androidx.navigation.NavController
import app.drag.DragPosition
import com.calterix.app.automation.ToutiaoPublisher
import com.calterix.app.data.Capability
import com.calterix.app.data.ShowcasePost
import com.calterix.app.data.db.MessageEntity
import com.calterix.app.data.formatQuota
import com.calterix.app.media.RangeDownloader
import com.calterix.app.network.AllowanceEstimate
import com.calterix.app.ui.chat.QuickAction
import com.calterix.app.ui.components.Toaster
import com.calterix.app.ui.create.ImageForm
import com.calterix.app.ui.inspiration.ShareTab
import com.calterix.app.ui.writerPath
import java.io.FileInputStream
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.sync.Mutex
import kotlin.math.roundToInt
import okhttp3.Response

// One class serving several single-argument callbacks; `kind` selects which one runs.
class ActionHandler(
    @JvmField val kind: Int,
    @JvmField val captured: Any,
) : (Any?) -> Any? {

    /**
     * Uses kind 11, which has no branch of its own and so reaches the else branch that unlocks the
     * mutex.
     */
    constructor(mutex: Mutex, holder: Any?) : this(11, mutex)

    /**
     * Returns Unit for side-effect kinds and a computed value for kinds 3, 7, 8, 9 and 10; kinds
     * 0, 9 and 11 never read arg.
     */
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> {
                val store = captured as DiskStore
                store.hasErrors = true
                Unit
            }
            // Copies into arg with a 256 KiB buffer until end of input; copyTo closes neither
            // stream, so the caller still owns both.
            1 -> {
                (captured as FileInputStream).copyTo(arg as OutputStream, 262144)
                Unit
            }
            2 -> {
                (captured as InputStream).copyTo(arg as OutputStream, 262144)
                Unit
            }
            3 -> {
                val downloader = captured as RangeDownloader
                val response = arg as Response
                downloader.checkResponse(response)
                var totalLength: Long? = null
                // A partial response carries the full size after the '/' in Content-Range.
                if (response.code == 206) {
                    val contentRange = response.header("Content-Range")
                    if (contentRange != null) {
                        // For "bytes 0-99/1000" this yields 1000, while a header without '/' falls
                        // back to the whole string; "*" or any other non-number gives null.
                        val length = contentRange.substringAfterLast('/', contentRange).toLongOrNull()
                        if (length != null && length > 0L) {
                            totalLength = length
                        }
                    }
                }
                // Null for any status other than 206, and also for a zero or negative size.
                totalLength
            }
            4 -> {
                val navController = captured as NavController
                val id = arg as String
                navController.navigate(writerPath(id))
                Unit
            }
            5 -> {
                @Suppress("UNCHECKED_CAST")
                val onAction = captured as (QuickAction, String) -> Unit
                // The second argument is always the empty string here.
                onAction(arg as QuickAction, "")
                Unit
            }
            6 -> {
                val publisher = captured as ToutiaoPublisher
                val message = arg as MessageEntity
                // trim() runs before splitting, so the title comes from the first non-blank line;
                // an empty message gives one empty line, making both title and body empty.
                val lines = message.content.trim().lines()
                // The first line becomes the title, stripped of markdown and title markers.
                val title = (lines.firstOrNull() ?: "")
                    .trimStart('#', ' ', '*')
                    .trimEnd('*', ' ')
                    .removePrefix("\u6807\u9898\uff1a")
                    .removePrefix("\u6807\u9898:")
                    .trim('\u300a', '\u300b', '"', '\u201c', '\u201d')
                    .trim()
                // The remaining lines become the body as plain text.
                val body = lines.drop(1).joinToString("\n")
                    .replace(Regex("^#{1,6}\\s*", RegexOption.MULTILINE), "")
                    .replace(Regex("\\*\\*(.+?)\\*\\*"), "\$1")
                    .replace(Regex("^[-*]\\s+", RegexOption.MULTILINE), "")
                // Before publishing, the body loses heading markers at line starts, has each
                // **bold** span unwrapped within one line (non-greedy, so "**a** and **b**"
                // becomes "a and b") and loses "-" or "*" bullets followed by whitespace; "*
                // **x**" ends as "x".
                val error = publisher.publish(title, body.trim())
                // A non-null result is shown as a toast; null shows nothing.
                if (error != null) {
                    Toaster.show(error)
                }
                Unit
            }
            7 -> {
                val post = captured as ShowcasePost
                val tab = arg as ShareTab
                // Removes every item sharing the post's id; if none match, the copy holds the same
                // items.
                tab.copy(items = tab.items.filter { it.id != post.id })
            }
            8 -> {
                @Suppress("UNCHECKED_CAST")
                val params = captured as Map<String, Any?>
                val form = arg as ImageForm
                // A param overrides the form only when present and a String, so {"ratio": "16:9"}
                // changes ratio and keeps size.
                val ratio = params["ratio"] as? String ?: form.ratio
                val size = params["size"] as? String ?: form.size
                form.copy(ratio = ratio, size = size)
            }
            9 -> {
                val position = captured as DragPosition
                // Rounds each coordinate to the nearest integer, so (10.4, 3.6) becomes (10, 4);
                // roundToInt throws on NaN.
                IntOffset(position.x.roundToInt(), position.y.roundToInt())
            }
            10 -> {
                val capability = captured as Capability
                val estimate = arg as AllowanceEstimate
                val label = formatQuota(capability, estimate.approxRemaining)
                // A null variant adds no suffix; otherwise the variant is wrapped between the two
                // escaped characters.
                val suffix = estimate.variant?.let { "\uff08" + it + "\uff09" } ?: ""
                label + suffix
            }
            else -> {
                val mutex = captured as Mutex
                // unlock throws IllegalStateException when the mutex is not locked, so this must
                // follow a matching lock.
                mutex.unlock(null)
                Unit
            }
        }
    }
}
