/*
 * Successful image load state, pairing a non-null painter with its result.
 */
package image

data class SuccessState(
    override val painter: androidx.compose.ui.graphics.painter.Painter,
    val result: coil.request.SuccessResult
) : ImageState() {
    override fun toString(): String = "Success(painter=$painter, result=$result)"
}
