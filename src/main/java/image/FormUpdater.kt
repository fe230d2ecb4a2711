package image

import com.calterix.app.data.ImagePart
import com.calterix.app.ui.create.ImageForm
import com.calterix.app.ui.create.VideoForm

/** Applies [text] to a form or an image part; [mode] selects which one and which field. */
class FormUpdater(val text: String, val mode: Int) : T3.c_2 {
    /**
     * Each mode expects one input type, and any other input throws ClassCastException. Every mode
     * above 10 falls to the last branch.
     */
    override fun b(o: Any?): Any? = when (mode) {
        0 -> {
            val scope = o as F0.i_2
            F0.q_2.d(scope, text)
            F0.q_2.e(scope, 5)
            G3.n_2.a
        }
        1 -> (o as ImagePart).copy(operationId = text)
        // Setting a key also moves the part to "running".
        2 -> (o as ImagePart).copy(key = text, status = "running")
        // Unlike modes 5 and 7, the prompt passes through u0 with 4000.
        3 -> (o as ImageForm).copy(prompt = b4.i_2.u0(4000, text))
        4 -> (o as ImageForm).copy(ratio = text)
        5 -> (o as ImageForm).copy(prompt = text)
        6 -> (o as ImageForm).copy(size = text)
        7 -> (o as ImageForm).copy(prompt = text)
        8 -> (o as VideoForm).copy(prompt = b4.i_2.u0(4000, text))
        9 -> (o as VideoForm).copy(ratio = text)
        10 -> (o as VideoForm).copy(prompt = text)
        else -> (o as VideoForm).copy(prompt = text)
    }
}
