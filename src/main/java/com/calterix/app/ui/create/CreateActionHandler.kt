/*
 * Wraps three unrelated behaviours in one two-argument function object, with the constructor
 * choosing which one through `mode`. Modes 0 and 1 treat the first argument as the Compose
 * `Composer` and run a ratio sheet or a prompt-examples sheet inside it. Mode 2 treats the
 * arguments as a `QuickAction` and a prompt string and routes them. The same fields hold different
 * types in each mode, so every cast in `invoke` is valid only for the constructor that set that
 * mode.
 */
package com.calterix.app.ui.create

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import com.calterix.app.ui.chat.QuickAction
import com.calterix.app.ui.main.MainMode
import com.calterix.app.ui.main.setModeAndSession

class CreateActionHandler : (Any?, Any?) -> Any? {

    /**
     * Set only by the constructors: 0 for the ratio sheet, 1 for prompt examples, 2 for quick
     * actions.
     */
    private val mode: Int
    /**
     * Holds the selected ratio string in mode 0, the title in mode 1, and the prompt
     * `MutableState<String>` in mode 2.
     */
    private val payload: Any?
    private val modeState: Any?
    private val callback: (String) -> Unit
    /**
     * Holds the dismiss lambda in mode 0, the body text string in mode 1, and the link-parse
     * lambda in mode 2.
     */
    private val navigator: Any?

    constructor(items: List<String>, selected: String, callback: (String) -> Unit, onDismiss: () -> Unit, flags: Int) {
        mode = 0
        payload = selected
        modeState = items
        this.callback = callback
        navigator = onDismiss
    }

    constructor(title: String, text: String, items: List<String>, callback: (String) -> Unit, flags: Int) {
        mode = 1
        payload = title
        navigator = text
        modeState = items
        this.callback = callback
    }

    constructor(callback: (String) -> Unit, onLinkParse: () -> Unit, modeState: MutableState<MainMode>, promptState: MutableState<String>) {
        mode = 2
        this.callback = callback
        navigator = onLinkParse
        this.modeState = modeState
        payload = promptState
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (mode) {
            0 -> {
                val composer = p1 as Composer
                p2 as Int
                val content: @Composable () -> Unit = {
                    RatioSheet(
                        modeState as List<String>,
                        payload as String,
                        callback,
                        navigator as () -> Unit,
                    )
                }
                // Runs the composable content with the composer handed in by the caller
                (content as (Composer, Int) -> Unit).invoke(composer, 1)
            }
            1 -> {
                val composer = p1 as Composer
                p2 as Int
                val content: @Composable () -> Unit = {
                    showPromptExamples(
                        payload as String,
                        navigator as String,
                        modeState as List<String>,
                        callback,
                    )
                }
                // Runs the composable content with the composer handed in by the caller
                (content as (Composer, Int) -> Unit).invoke(composer, 1)
            }
            else -> {
                val action = p1 as QuickAction
                val prompt = p2 as String
                // Image and Video both switch the main mode and session with the typed prompt.
                // Optimize sends the fixed string "optimize" to `callback`. LinkParse only runs
                // the stored lambda.
                when (action) {
                    QuickAction.Image -> (modeState as MutableState<MainMode>).setModeAndSession(
                        payload as MutableState<String>,
                        MainMode.Image,
                        prompt,
                    )
                    QuickAction.Video -> (modeState as MutableState<MainMode>).setModeAndSession(
                        payload as MutableState<String>,
                        MainMode.Video,
                        prompt,
                    )
                    QuickAction.Optimize -> callback.invoke("optimize")
                    QuickAction.LinkParse -> (navigator as () -> Unit).invoke()
                }
            }
        }
        // Every mode returns Unit, so callers can treat this object as a Unit-returning function.
        return Unit
    }
}
