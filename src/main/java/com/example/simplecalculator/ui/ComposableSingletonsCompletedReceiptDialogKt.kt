/*
 * Keeps hard-coded Text labels as composable lambdas, created once in an object, so dialog code
 * can reuse them as slot content.
 */
package com.example.simplecalculator.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ComposableSingletonsCompletedReceiptDialogKt {
  internal val newOrderButtonText: @Composable RowScope.() -> Unit = {
    Text("PESANAN BARU")
  }

  /**
   * It has no RowScope receiver, so it fits plain composable slots rather than row-scoped button
   * content.
   */
  internal val savedPaymentText: @Composable () -> Unit = {
    Text("Bayaran disimpan")
  }

  internal val printReceiptButtonText: @Composable RowScope.() -> Unit = {
    Text("CETAK RESIT")
  }

  internal val bluetoothPrintButtonText: @Composable RowScope.() -> Unit = {
    Text("CETAK BLUETOOTH")
  }
}
