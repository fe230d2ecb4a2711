package app.math

import androidx.compose.ui.unit.fontscaling.FontScaleConverterTable

/** Piecewise-linear lookup of a value in one table mapped onto the other (Compose's font-scale tables). */
object Interpolation {
    fun interpolate(value: Float, from: FloatArray, to: FloatArray): Float =
        FontScaleConverterTable(from, to).convertSpToDp(value)
}
