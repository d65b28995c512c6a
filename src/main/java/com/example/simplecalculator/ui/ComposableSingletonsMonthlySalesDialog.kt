/*
 * Holds shared Composable lambdas that render the Malay text for a monthly sales dialog: one title
 * and five button labels, each built once as a top-level value and reused.
 */
package com.example.simplecalculator.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val monthlySalesTitle: @Composable () -> Unit = {
    Text(text = "Jualan Bulanan")
}

/**
 * The RowScope receiver matches the content parameter type of Material3 buttons, so these labels
 * can be passed straight in.
 */
internal val beforeButtonText: @Composable RowScope.() -> Unit = {
    Text(text = "SEBELUM")
}

internal val afterButtonText: @Composable RowScope.() -> Unit = {
    Text(text = "SETERUS")
}

internal val printReportButtonText: @Composable RowScope.() -> Unit = {
    Text(text = "CETAK LAPORAN")
}

internal val bluetoothReportButtonText: @Composable RowScope.() -> Unit = {
    Text(text = "LAPORAN BLUETOOTH")
}

internal val closeButtonText: @Composable RowScope.() -> Unit = {
    Text(text = "TUTUP")
}
