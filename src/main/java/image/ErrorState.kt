/*
 * Error outcome of an image load, holding an optional painter and its result.
 */
package image

data class ErrorState(
    override val painter: androidx.compose.ui.graphics.painter.Painter?,
    val result: coil.request.ErrorResult
) : ImageState() {
    override fun toString(): String = "Error(painter=$painter, result=$result)"
}
