package image

data class SuccessState(
    override val painter: l0.b_2,
    val result: c3.o_2
) : ImageState() {
    /**
     * Prints "Success(...)" rather than the data class default "SuccessState(...)".
     */
    override fun toString(): String = "Success(painter=$painter, result=$result)"
}
