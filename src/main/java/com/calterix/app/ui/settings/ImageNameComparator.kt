package com.calterix.app.ui.settings

import java.util.Comparator

// Orders file names by their numeric prefix; names without one go last.
internal class ImageNameComparator : Comparator<String> {
    override fun compare(a: String, b: String): Int {
        // "10.png" gives 10 and "cover.png" gives MAX_VALUE, so names without a number sort after
        // numbered ones. Ties keep their listed order.
        val ai = a.substringBefore(".").toIntOrNull() ?: Int.MAX_VALUE
        val bi = b.substringBefore(".").toIntOrNull() ?: Int.MAX_VALUE
        return ai.compareTo(bi)
    }
}
