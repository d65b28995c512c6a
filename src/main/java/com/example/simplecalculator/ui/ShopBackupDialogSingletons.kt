/*
 * Supplies the labels, question and warning for the shop-details copy dialog as composable
 * lambdas. Each is built once and shared, as in the sales dialog object. The button labels take a
 * RowScope receiver. The title, question and warning are plain lambdas.
 */
package com.example.simplecalculator.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ShopBackupDialogSingletons {
    val closeButton: @Composable RowScope.() -> Unit = { Text("TUTUP") }
    val shopCopyTitle: @Composable () -> Unit = { Text("Salinan maklumat braratix") }
    val saveShopCopyButton: @Composable RowScope.() -> Unit = { Text("SIMPAN SALINAN BRARATIX") }
    val restoreShopButton: @Composable RowScope.() -> Unit = { Text("PULIHKAN MAKLUMAT BRARATIX") }
    val confirmReplaceButton: @Composable RowScope.() -> Unit = { Text("YA, GANTIKAN") }
    val cancelButton: @Composable RowScope.() -> Unit = { Text("BATAL") }
    val replaceShopQuestion: @Composable () -> Unit = { Text("Gantikan maklumat braratix?") }
    /**
     * This is the only long text in either object. Text soft-wraps by default, so the sentence
     * flows onto several lines within whatever width the caller gives it.
     */
    val replaceShopWarning: @Composable () -> Unit = {
        Text("Nama, alamat, telefon, mesej, logo dan QR semasa akan digantikan. Maklumat baharu juga akan digunakan pada resit lama yang dicetak atau dikongsi semula. Simpan salinan semasa dahulu.")
    }
}
