/*
 * Prices a cart line in whole sen, so totals avoid floating-point drift.
 */
package com.example.simplecalculator.data

import kotlin.math.roundToLong

data class CartItem(
    val menuItem: MenuItem,
    val quantity: Int
) {
    /** Jumlah harga item dalam sen. */
    val totalSen: Long
        get() = (menuItem.price * 100.0).roundToLong() * quantity

    /**
     * Converts back from sen, e.g. price 1.25 gives 125 sen, times 3 is 375, so 3.75.
     */
    val totalPrice: Double
        get() = totalSen.toDouble() / 100.0
}
