/*
 * Checks creditAmountPattern, the rule for credit limit text: digits with no sign, plus an
 * optional fraction of one to four digits, and no trailing dot.
 */
package com.calterix.app.settings

import com.calterix.app.ui.settings.creditAmountPattern
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CreditLimitRuleTest {
    @Test
    fun limitsAreNonNegativeWithAtMostFourDecimals() {
        assertTrue(creditAmountPattern.matches("0"))
        assertTrue(creditAmountPattern.matches("12.3456"))
        assertFalse(creditAmountPattern.matches("1.23456"))
        assertFalse(creditAmountPattern.matches("-1"))
        assertFalse(creditAmountPattern.matches("1."))
    }
}
