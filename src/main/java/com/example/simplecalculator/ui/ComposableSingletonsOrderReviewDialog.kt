/*
 * Supplies two bold button labels for an order review dialog as top-level Composable lambdas that
 * are reused as single instances.
 */
package com.example.simplecalculator.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * This label is 18 sp, larger than the 16 sp return label below.
 */
internal val proceedToPaymentButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = "TERUSKAN KE BAYARAN",
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold
    )
}

internal val backToEditButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = "KEMBALI / UBAH PESANAN",
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold
    )
}
