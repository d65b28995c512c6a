/*
 * Holds fixed-label composable lambdas for the sales copy dialog as values in one object. Each
 * lambda is created once, so callers pass the same instance on every recomposition instead of
 * building a new one.
 */
package com.example.simplecalculator.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object SalesBackupDialogSingletons {
    /**
     * Values typed with a RowScope receiver match button content slots. The plain () -> Unit
     * values fit title or body slots that take no receiver.
     */
    val closeButton: @Composable RowScope.() -> Unit = { Text("TUTUP") }
    val salesCopyTitle: @Composable () -> Unit = { Text("Salinan jualan") }
    val saveSalesCopyButton: @Composable RowScope.() -> Unit = { Text("SIMPAN SALINAN JUALAN") }
    val restoreSalesButton: @Composable RowScope.() -> Unit = { Text("PULIHKAN JUALAN") }
    val replaceSalesQuestion: @Composable () -> Unit = { Text("Gantikan semua jualan?") }
    val confirmReplaceSalesButton: @Composable RowScope.() -> Unit = { Text("YA, GANTIKAN JUALAN") }
    val cancelButton: @Composable RowScope.() -> Unit = { Text("BATAL") }
}
