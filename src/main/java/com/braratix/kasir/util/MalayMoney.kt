/*
 * Converts a non-negative amount into spoken Malay words for ringgit and sen. `words` rounds the
 * amount to whole cents and splits it into ringgit and sen. `number` then spells each part
 * recursively, taking off the largest unit first: puluh, ratus, ribu, juta and then bilion.
 */
package com.braratix.kasir.util

import java.math.BigDecimal
import java.math.RoundingMode

object MalayMoney {
    fun words(amount: Double): String {
        require(amount.isFinite() && amount >= 0)
        // BigDecimal.valueOf goes through the Double's decimal string, then HALF_UP rounds to
        // cents, e.g. 12.345 becomes 1234.5, then 1235 cents, giving 12 ringgit 35 sen;
        // longValueExact throws ArithmeticException if the cents do not fit in a Long.
        val cents = BigDecimal.valueOf(amount).movePointRight(2)
            .setScale(0, RoundingMode.HALF_UP).longValueExact()
        val ringgit = cents / 100
        val sen = cents % 100
        return buildString {
            append("${number(ringgit)} ringgit")
            // The sen part is left out when it is zero, so 5.00 reads as "lima ringgit".
            if (sen != 0L) append(" ${number(sen)} sen")
        }
    }

    private fun number(value: Long): String {
        val words = listOf(
            "kosong", "satu", "dua", "tiga", "empat", "lima", "enam", "tujuh", "lapan", "sembilan"
        )
        return when {
            value < 10 -> words[value.toInt()]
            value == 10L -> "sepuluh"
            value == 11L -> "sebelas"
            // Teens use the units word plus "belas", e.g. 12 gives "dua belas".
            value < 20 -> "${number(value - 10)} belas"
            value < 100 -> "${number(value / 10)} puluh" +
                if (value % 10 == 0L) "" else " ${number(value % 10)}"
            value == 100L -> "seratus"
            value < 200 -> "seratus" + if (value % 100 == 0L) "" else " ${number(value % 100)}"
            value < 1_000 -> "${number(value / 100)} ratus" +
                if (value % 100 == 0L) "" else " ${number(value % 100)}"
            // The range 1000 to 1999 uses the fused prefix "seribu", e.g. 1500 gives "seribu lima
            // ratus".
            value < 2_000 -> "seribu" + if (value % 1_000 == 0L) "" else " ${number(value % 1_000)}"
            value < 1_000_000 -> "${number(value / 1_000)} ribu" +
                if (value % 1_000 == 0L) "" else " ${number(value % 1_000)}"
            value < 1_000_000_000 -> "${number(value / 1_000_000)} juta" +
                if (value % 1_000_000 == 0L) "" else " ${number(value % 1_000_000)}"
            else -> "${number(value / 1_000_000_000)} bilion" +
                if (value % 1_000_000_000 == 0L) "" else " ${number(value % 1_000_000_000)}"
        }
    }
}
