/*
 * Parses typed cash amounts into sen, accepting a dot or a comma as the decimal point.
 */
package com.example.simplecalculator.data

object CashAmount {
    const val MAX_SEN: Long = 99_999_999L

    fun parseSen(input: String): Long? {
        // Allows up to six whole digits with up to two decimals, or a bare fraction: "12.5" gives
        // 1250, ",5" gives 50, and anything else gives null.
        val match = Regex("^(?:([0-9]{1,6})(?:[.,]([0-9]{0,2}))?|[.,]([0-9]{1,2}))$")
            .matchEntire(input.trim())
            ?: return null
        val wholePart = match.groupValues[1].ifEmpty { "0" }.toLong()
        val fractionPart = match.groupValues[2].ifEmpty { match.groupValues[3] }
            .padEnd(2, '0')
            .toLong()
        return wholePart * 100L + fractionPart
    }
}
