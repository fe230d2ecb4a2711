/*
 * Kind 0 serializes the ImageParams to JSON with the model replaced by the given string. Any other
 * kind switches the main screen mode, clears the session and resets a flag.
 */
package com.calterix.app.data

import androidx.compose.runtime.MutableState
import com.calterix.app.ui.main.MainMode
import com.calterix.app.ui.main.setModeAndSession
import com.calterix.app.ui.main.writeFlag

/** kind 0：把替换了模型的参数序列化为 JSON；其余：切换主界面模式。 */
@Suppress("UNCHECKED_CAST")
class PersistOrNavigate(val first: Any?, val second: Any?, val third: Any?, val kind: Int) :
  (Any?) -> Any? {
  override fun invoke(value: Any?): Any? {
    return when (kind) {
      0 -> {
        val repository = first as GenerationRepository
        val params = second as ImageParams
        val text = third as String
        // The result is the JSON text built by the repository's Gson. The params object passed in
        // is left as it is.
        return repository.gson.toJson(params.copy(model = text))
      }

      else -> {
        val state = first as MutableState<MainMode>
        val state2 = second as MutableState<String?>
        val state3 = third as MutableState<Boolean>
        val mode = value as MainMode
        // The session argument is null, so the mode change starts without a session. The Boolean
        // state is then written false.
        setModeAndSession(state, state2, mode, null)
        writeFlag(state3, false)
        return Unit
      }
    }
  }
}
