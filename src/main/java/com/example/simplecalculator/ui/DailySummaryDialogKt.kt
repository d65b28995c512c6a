package com.example.simplecalculator.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * Each val is built once, when this object is first accessed, so every caller gets the same lambda
 * instance. Being internal, the object is visible only inside this module.
 */
internal object ComposableSingletonsDailySummaryDialog {
    // region Lambda-1
    val lambda1176253043: @Composable RowScope.() -> Unit = @Composable {
        // Passing the string positionally sets the same text parameter as the named form used
        // elsewhere.
        Text("BATALKAN JUALAN")
    }
    // endregion

    // region Lambda-2
    val lambda663414688: @Composable () -> Unit = @Composable {
        Text(
            // source = "Batalkan jualan?"
            text = "Batalkan jualan?"
        )
    }
    // endregion

    // region Lambda-3
    val lambdaMinus403452108: @Composable RowScope.() -> Unit = @Composable {
        Text(
            // source = "YA, BATALKAN"
            text = "YA, BATALKAN"
        )
    }
    // endregion

    // region Lambda-4
    val lambda1861308677: @Composable RowScope.() -> Unit = @Composable {
        Text("KEMBALI")
    }
    // endregion

    // region Lambda-5
    val lambda1845647423: @Composable () -> Unit = @Composable {
        // Text wraps by default, so this long sentence spreads over several lines instead of being
        // cut off.
        Text(
            // source = "Resit akan ditandakan batal dan dikeluarkan daripada jumlah jualan. Tindakan ini tidak boleh dibatalkan."
            text = "Resit akan ditandakan batal dan dikeluarkan daripada jumlah jualan. Tindakan ini tidak boleh dibatalkan."
        )
    }
    // endregion

    // region Lambda-6
    val lambdaMinus1012267770: @Composable RowScope.() -> Unit = @Composable {
        Text(
            // source = "OK"
            text = "OK"
        )
    }
    // endregion

    // region Lambda-7
    val lambda916323021: @Composable () -> Unit = @Composable {
        Text(
            // source = "Laporan"
            text = "Laporan"
        )
    }
    // endregion

    // region Lambda-8
    val lambda1195356963: @Composable RowScope.() -> Unit = @Composable {
        Text(
            // source = "SEBELUM"
            text = "SEBELUM"
        )
    }
    // endregion

    // region Lambda-9
    val lambdaMinus1535400500: @Composable RowScope.() -> Unit = @Composable {
        Text(
            // source = "SETERUS"
            text = "SETERUS"
        )
    }
    // endregion

    // region Lambda-10
    val lambdaMinus1526480106: @Composable RowScope.() -> Unit = @Composable {
        Text(
            // source = "LAPORAN BLUETOOTH"
            text = "LAPORAN BLUETOOTH"
        )
    }
    // endregion

    // region Lambda-11
    val lambda51054221: @Composable RowScope.() -> Unit = @Composable {
        Text(
            // source = "CETAK BLUETOOTH"
            text = "CETAK BLUETOOTH"
        )
    }
    // endregion

    // region Lambda-12
    val lambdaMinus1509074187: @Composable RowScope.() -> Unit = @Composable {
        // The same label text is held in three separate vals, so editing one leaves the other two
        // unchanged.
        Text(
            // source = "TUTUP"
            text = "TUTUP"
        )
    }
    // endregion

    // region Lambda-13
    val lambda523461637: @Composable RowScope.() -> Unit = @Composable {
        // This label is separate from the longer confirm label above, so either can change without
        // affecting the other.
        Text(
            // source = "BATAL"
            text = "BATAL"
        )
    }
    // endregion

    // region Lambda-14
    val lambdaMinus1162856213: @Composable RowScope.() -> Unit = @Composable {
        // A single-character label pairs with the "+" one below; both render exactly as written.
        Text("-")
    }
    // endregion

    // region Lambda-15
    val lambdaMinus1323798597: @Composable () -> Unit = @Composable {
        // This is the only label here given a font weight; every other Text uses the default
        // weight.
        Text(
            // source = "Ringkasan Jualan"
            text = "Ringkasan Jualan",
            fontWeight = FontWeight.Bold
        )
    }
    // endregion

    // region Lambda-16
    val lambdaMinus163267614: @Composable RowScope.() -> Unit = @Composable {
        Text("+")
    }
    // endregion

    // region Lambda-17
    val lambda1860214600: @Composable RowScope.() -> Unit = @Composable {
        Text(
            // source = "TUTUP"
            text = "TUTUP"
        )
    }
    // endregion

    // region Lambda-18
    val lambdaMinus657588593: @Composable () -> Unit = @Composable {
        Text(
            // source = "Tambah Item"
            text = "Tambah Item"
        )
    }
    // endregion

    // region Lambda-19
    val lambdaMinus1883000461: @Composable RowScope.() -> Unit = @Composable {
        Text(
            // source = "TAMBAH ITEM"
            text = "TAMBAH ITEM"
        )
    }
    // endregion

    // region Lambda-20
    val lambda2007201134: @Composable RowScope.() -> Unit = @Composable {
        Text(
            // source = "CETAK RESIT"
            text = "CETAK RESIT"
        )
    }
    // endregion

    // region Lambda-21
    val lambda1915538511: @Composable RowScope.() -> Unit = @Composable {
        Text(
            // source = "TUTUP"
            text = "TUTUP"
        )
    }
    // endregion

    // region Lambda-22
    val lambda174573424: @Composable RowScope.() -> Unit = @Composable {
        Text(
            // source = "CUBA LAGI"
            text = "CUBA LAGI"
        )
    }
    // endregion

    // region Lambda-23
    val lambdaMinus638442569: @Composable RowScope.() -> Unit = @Composable {
        Text(
            // source = "CETAK LAPORAN HARIAN"
            text = "CETAK LAPORAN HARIAN"
        )
    }
    // endregion

    // region Lambda-24
    val lambdaMinus1397671115: @Composable RowScope.() -> Unit = @Composable {
        Text(
            // source = "UBAH RESIT"
            text = "UBAH RESIT"
        )
    }
    // endregion

    // region Lambda-25
    val lambdaMinus898455282: @Composable RowScope.() -> Unit = @Composable {
        Text(
            // source = "JUALAN BULANAN"
            text = "JUALAN BULANAN"
        )
    }
    // endregion
}
