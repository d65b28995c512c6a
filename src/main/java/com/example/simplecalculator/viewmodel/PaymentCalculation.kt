/*
 * Computes change and cash sufficiency after rounding both amounts to whole cents.
 */
package com.example.simplecalculator.viewmodel

import kotlin.math.roundToLong

data class PaymentCalculation(
    val totalAmount: Double,
    val cashReceived: Double
) {
    /**
     * A shortfall is clamped to zero, e.g. a total of 10.50 with 10.00 cash gives 0.0.
     */
    val changeAmount: Double
        get() = ((cashReceived * 100.0).roundToLong() - (totalAmount * 100.0).roundToLong())
            .coerceAtLeast(0) / 100.0

    val isCashSufficient: Boolean
        get() {
            val totalCents = (totalAmount * 100.0).roundToLong()
            // A zero or negative total never counts as sufficient.
            return totalCents > 0 && (cashReceived * 100.0).roundToLong() >= totalCents
        }
}
