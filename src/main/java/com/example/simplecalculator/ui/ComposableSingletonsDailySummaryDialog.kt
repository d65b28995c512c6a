/*
 * Holds the fixed Malay labels of the sales summary screens as composable lambdas, each created
 * once when the object is first used, so callers pass the same instance on every recomposition.
 * The lambdas typed RowScope.() -> Unit fit a Material 3 button's content slot, which supplies
 * that receiver. The plain () -> Unit lambdas fit slots without a receiver, such as a dialog's
 * title or text. None reads state or takes parameters, so each always draws the same text.
 */
package com.example.simplecalculator.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal object ComposableSingletonsDailySummaryDialog {
    /**
     * Button content only: the RowScope receiver means it cannot be passed where a plain () ->
     * Unit title is expected.
     */
    val voidSaleButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text("BATALKAN JUALAN")
    }

    /**
     * Has no receiver, so it can fill a dialog title slot.
     */
    val voidSaleTitle: @Composable () -> Unit = @Composable {
        Text(
            text = "Batalkan jualan?"
        )
    }

    val confirmVoidButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "YA, BATALKAN"
        )
    }

    val backButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text("KEMBALI")
    }

    /**
     * Long body text for the void confirmation; Text wraps it within the width the dialog gives.
     */
    val voidSaleWarningText: @Composable () -> Unit = @Composable {
        Text(
            text = "Resit akan ditandakan batal dan dikeluarkan daripada jumlah jualan. Tindakan ini tidak boleh dibatalkan."
        )
    }

    val editOkButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "OK"
        )
    }

    val reportText: @Composable () -> Unit = @Composable {
        Text(
            text = "Laporan"
        )
    }

    val previousDayButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "SEBELUM"
        )
    }

    val nextDayButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "SETERUS"
        )
    }

    val bluetoothReportButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "LAPORAN BLUETOOTH"
        )
    }

    val bluetoothPrintButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "CETAK BLUETOOTH"
        )
    }

    /**
     * Same text as closeReceiptButtonText and closeMenuButtonText, but a separate value, so
     * relabelling one leaves the other two as they are.
     */
    val closeSummaryButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "TUTUP"
        )
    }

    val cancelEditButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "BATAL"
        )
    }

    /**
     * Pairs with increaseButtonText; both are bare symbols with no other styling.
     */
    val decreaseButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text("-")
    }

    /**
     * The only label here set in bold; every other Text uses the default weight.
     */
    val salesSummaryTitle: @Composable () -> Unit = @Composable {
        Text(
            text = "Ringkasan Jualan",
            fontWeight = FontWeight.Bold
        )
    }

    val increaseButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text("+")
    }

    val closeReceiptButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "TUTUP"
        )
    }

    val addItemTitle: @Composable () -> Unit = @Composable {
        Text(
            text = "Tambah Item"
        )
    }

    val addItemButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "TAMBAH ITEM"
        )
    }

    val printReceiptButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "CETAK RESIT"
        )
    }

    val closeMenuButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "TUTUP"
        )
    }

    val retryButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "CUBA LAGI"
        )
    }

    val printDailyReportButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "CETAK LAPORAN HARIAN"
        )
    }

    val editReceiptButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "UBAH RESIT"
        )
    }

    val monthlySalesButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "JUALAN BULANAN"
        )
    }
}
