package image

import com.calterix.app.data.GenerationOptions
import com.calterix.app.data.ImagePart
import com.calterix.app.ui.create.ImageForm
import com.calterix.app.ui.create.VideoForm
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role

/** Applies [text] to a form or an image part; [mode] selects which one and which field. */
class FormUpdater(val text: String, val mode: Int) : (Any?) -> Any? {
    /**
     * Each mode expects one input type, and any other input throws ClassCastException. Every mode
     * above 10 falls to the last branch.
     */
    override fun invoke(o: Any?): Any? = when (mode) {
        0 -> {
            val scope = o as SemanticsPropertyReceiver
            scope.contentDescription = text
            scope.role = Role.Image
            Unit
        }
        1 -> (o as ImagePart).copy(operationId = text)
        // Setting a quote id also moves the part to "running".
        2 -> (o as ImagePart).copy(quoteId = text, status = "running")
        // Unlike modes 5 and 7, the prompt is cut to 4000 characters.
        3 -> (o as ImageForm).copy(prompt = text.take(GenerationOptions.PROMPT_MAX))
        4 -> (o as ImageForm).copy(ratio = text)
        5 -> (o as ImageForm).copy(prompt = text)
        6 -> (o as ImageForm).copy(size = text)
        7 -> (o as ImageForm).copy(prompt = text)
        8 -> (o as VideoForm).copy(prompt = text.take(GenerationOptions.PROMPT_MAX))
        9 -> (o as VideoForm).copy(ratio = text)
        10 -> (o as VideoForm).copy(prompt = text)
        else -> (o as VideoForm).copy(prompt = text)
    }
}
