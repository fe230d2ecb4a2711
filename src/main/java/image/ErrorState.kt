package image

data class ErrorState(
    override val painter: l0.b_2?,
    val result: c3.e_2
) : ImageState() {
    /**
     * Prints "Error(...)" rather than the data class default "ErrorState(...)".
     */
    override fun toString(): String = "Error(painter=$painter, result=$result)"
}
