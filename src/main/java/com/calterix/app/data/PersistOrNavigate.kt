package com.calterix.app.data

import O.d0_2
import com.calterix.app.ui.main.MainMode
import com.calterix.app.ui.main.setModeAndSession
import com.calterix.app.ui.main.writeFlag
import T3.c_2

/** kind 0：把替换了模型的参数序列化为 JSON；其余：切换主界面模式。 */
class PersistOrNavigate(val first: Any?, val second: Any?, val third: Any?, val kind: Int) :
  c_2 {
  override fun b(value: Any?): Any? {
    return when (kind) {
      0 -> {
        val repository = first as GenerationRepository
        val params = second as ImageParams
        val text = third as String
        val boolean = value as Boolean
        val generationEntity =
          GenerationRepository.gson(repository).toJson(params.copy(model = text))
        return generationEntity
      }

      else -> {
        val state = first as d0_2
        val state2 = second as d0_2
        val state3 = third as d0_2
        val mode = value as MainMode
        // The session argument is passed as null; afterwards the flag held in state3 is written
        // false.
        setModeAndSession(state, state2, mode, null)
        writeFlag(state3, false)
        return Unit
      }
    }
  }
}
