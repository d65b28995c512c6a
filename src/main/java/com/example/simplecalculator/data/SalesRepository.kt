package com.example.simplecalculator.data

import java.util.Calendar

interface SalesRepository {

    suspend fun save(sale: Sale, items: List<SaleItem>): Long

    suspend fun forDay(day: Long): List<Receipt>

    /** Receipts of every day in the calendar month containing [month]. */
    suspend fun forMonth(month: Long): List<Receipt> {
        // Midnight on the first of the month, in the default time zone, whatever the time of day
        // in [month].
        val startCal = Calendar.getInstance().apply {
            timeInMillis = month
            set(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val result = mutableListOf<Receipt>()
        val targetMonth = startCal.get(Calendar.MONTH)
        // Stepping a day at a time stops when the month rolls over, so February makes 28 or 29
        // forDay calls, with results in date order.
        while (startCal.get(Calendar.MONTH) == targetMonth) {
            result += forDay(startCal.timeInMillis)
            startCal.add(Calendar.DATE, 1)
        }
        return result
    }

    /** Every receipt, for a full backup; unsupported unless overridden. */
    suspend fun allReceipts(): List<Receipt> {
        throw UnsupportedOperationException("Sales backup unavailable")
    }

    /** Replace every sale with [receipts] (full restore); unsupported unless overridden. */
    suspend fun replaceAll(receipts: List<Receipt>) {
        throw UnsupportedOperationException("Sales restore unavailable")
    }

    /** Void the receipt with [id]. */
    suspend fun void(id: Long)

    /** Replace the lines of the receipt with [id]. */
    suspend fun edit(id: Long, items: List<SaleItem>)
}
