/*
 * Tests the payment arithmetic and cash parsing on the plain JVM, without an Android runner. A
 * delta of 0.0 means each amount must come out exactly as the decimal written.
 */
package com.example.simplecalculator.viewmodel

import com.example.simplecalculator.data.CashAmount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class PaymentTest {
    @Test
    fun `change is counted in whole sen and never negative, and a zero total is never paid`() {
        // As a double, 0.1 + 0.2 is not exactly 0.3. Change still comes out as exactly 0.3,
        // because 60 - 30 sen is computed in whole sen.
        assertEquals(0.3, PaymentCalculation(0.1 + 0.2, 0.6).changeAmount, 0.0)
        // Cash short of the total gives zero change, never a negative amount.
        assertEquals(0.0, PaymentCalculation(8.8, 5.0).changeAmount, 0.0)
        assertTrue(PaymentCalculation(8.8, 8.8).isCashSufficient)
        assertFalse(PaymentCalculation(8.8, 8.79).isCashSufficient)
        assertFalse(PaymentCalculation(0.0, 5.0).isCashSufficient)
    }

    @Test
    fun `typed cash reads up to six digits and two decimals, with a dot or a comma`() {
        assertEquals(300L, CashAmount.parseSen(" 3 "))
        assertEquals(150L, CashAmount.parseSen("1,5"))
        assertEquals(5L, CashAmount.parseSen(".05"))
        assertEquals(1000L, CashAmount.parseSen("10."))
        assertEquals(CashAmount.MAX_SEN, CashAmount.parseSen("999999.99"))
        // Three decimals, seven integer digits, a sign, letters, two separators and a lone dot are
        // all rejected.
        listOf("", "1.234", "1234567", "-1", "RM5", "1.2.3", ".").forEach { assertNull(it, CashAmount.parseSen(it)) }
    }
}
