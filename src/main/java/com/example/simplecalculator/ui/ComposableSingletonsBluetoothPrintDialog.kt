/*
 * Holds fixed composable contents for the Bluetooth print dialog: the title and four button
 * labels, each one Text with a hard-coded string. Since they capture nothing, the object creates
 * each lambda only once, and every caller shares that same instance.
 */
package com.example.simplecalculator.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Shared, capture-free composable contents used by the Bluetooth print dialog.
internal object ComposableSingletonsBluetoothPrintDialog {
  internal val bluetoothPrintTitle: @Composable () -> Unit = {
    Text(text = "Cetak Bluetooth")
  }

  /**
   * The RowScope receiver matches the content slot of Material 3 buttons, so each label can go
   * straight into a button.
   */
  internal val printButtonText: @Composable RowScope.() -> Unit = {
    Text(text = "CETAK")
  }

  internal val closeButtonText: @Composable RowScope.() -> Unit = {
      Text(text = "TUTUP")
  }

  internal val findPairedDevicesButtonText: @Composable RowScope.() -> Unit = {
    Text(text = "CARI PERANTI DIPADANKAN")
  }

  internal val bluetoothSettingsButtonText: @Composable RowScope.() -> Unit = {
    Text(text = "TETAPAN BLUETOOTH")
  }
}
