/*
 * Converts font sizes between sp and dp by interpolating over two paired tables, where
 * fromSpValues[i] matches toDpValues[i]. The constructor rejects tables of unequal or zero length.
 * Equality, hashing and text output all compare or print the arrays by content.
 */
package app.fontscale

import androidx.compose.ui.unit.fontscaling.FontScaleConverter as ScaleConverter
import app.math.Interpolation

class FontScaleConverter(@JvmField val fromSpValues: FloatArray, @JvmField val toDpValues: FloatArray) : ScaleConverter {
    init {
        // Tables must pair index by index, so [8, 10] with [9] or two empty arrays throw
        // IllegalArgumentException.
        if (fromSpValues.size != toDpValues.size || fromSpValues.isEmpty()) {
            throw IllegalArgumentException("Array lengths must match and be nonzero")
        }
    }
    /**
     * Uses the same tables as convertSpToDp with their roles swapped, so converting a value one way and
     * then back stays on the same curve.
     */
    override fun convertDpToSp(dpValue: Float): Float {
        return Interpolation.interpolate(dpValue, toDpValues, fromSpValues)
    }
    override fun convertSpToDp(spValue: Float): Float {
        return Interpolation.interpolate(spValue, fromSpValues, toDpValues)
    }
    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj == null) {
            return false
        }
        if (obj !is FontScaleConverter) {
            return false
        }
        // Compared by content, so converters built from separate arrays holding the same values
        // are equal, matching hashCode below.
        return fromSpValues.contentEquals(obj.fromSpValues) && toDpValues.contentEquals(obj.toDpValues)
    }
    override fun hashCode(): Int {
        return (31 * fromSpValues.contentHashCode()) + toDpValues.contentHashCode()
    }
    override fun toString(): String {
        return ("FontScaleConverter{"
                + "fromSpValues="
                + fromSpValues.contentToString()
                + ", toDpValues="
                + toDpValues.contentToString()
                + "}")
    }
}
