/*
 * Shows a Compose alert dialog where the user picks a paired classic Bluetooth printer and a paper
 * width, then sends the given receipt lines to ThermalPrinter.print. Everything lives in
 * remembered Compose state. Loading devices fills the list and reveals the picker. Tapping a row
 * sets the selection. The Print button works only once a device is selected and no job is running.
 * On Android 12 and later, BLUETOOTH_CONNECT is requested first, and a grant loads devices through
 * the same path. While a job runs, the busy flag disables the controls and stops the dialog being
 * dismissed.
 */
package com.example.simplecalculator.ui

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.example.simplecalculator.data.PrintLine
import com.example.simplecalculator.data.ThermalPrinter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

/**
 * The lines are handed to ThermalPrinter unchanged. onDismiss runs from the Close button, or from
 * an outside dismissal only when no print is in progress.
 */
@Composable
fun BluetoothPrintDialog(
    lines: List<PrintLine>,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Stays empty until loadDevices runs, and is replaced on every refresh.
    var devices by remember { mutableStateOf<List<BluetoothDevice>>(emptyList()) }
    // Cleared on every reload, so a device from an earlier list cannot stay selected.
    var selected by remember { mutableStateOf<BluetoothDevice?>(null) }
    // Paper width in printer dots: 384 for 58 mm, 576 for 80 mm
    var width by remember { mutableStateOf(384) }
    // True from the Print tap until the print coroutine's finally block runs.
    var busy by remember { mutableStateOf(false) }
    var message by remember { mutableStateOf<String?>(null) }
    // Stays true after the first successful load and switches the load button's label to a refresh
    // label.
    var showPicker by remember { mutableStateOf(false) }

    // Remembered per context, and null when the BluetoothManager service or its adapter is absent;
    // every Bluetooth path checks it first.
    val adapter = remember(context) {
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter
    }

    // Reads bonded devices only, and only from a present, enabled adapter. Sorting uses the name,
    // falling back to the address, so unnamed devices still get a stable position. If
    // bondedDevices throws SecurityException, the assignment never happens, so the previous
    // devices, selection and picker visibility stay as they were.
    fun loadDevices() {
        try {
            devices = if (adapter != null && adapter.isEnabled) {
                adapter.bondedDevices.sortedBy { it.name ?: it.address }
            } else {
                emptyList()
            }
            selected = null
            showPicker = true
            // The first matching case wins, so a disabled adapter gives the "turn Bluetooth on"
            // text even though devices is also empty.
            message = when {
                adapter == null -> "Telefon ini tidak menyokong Bluetooth."
                !adapter.isEnabled -> "Hidupkan Bluetooth dan padankan pencetak dalam tetapan telefon."
                devices.isEmpty() -> "Tiada peranti dipadankan. Padankan pencetak dalam tetapan telefon."
                else -> null
            }
        } catch (error: SecurityException) {
            Log.w("BluetoothPrint", "Bluetooth permission unavailable", error)
            message = "Kebenaran peranti berdekatan diperlukan untuk memilih pencetak."
        }
    }

    // Registered during composition so it can be launched from the click handler. On denial, only
    // the message changes and no devices load.
    val requestPermission = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) loadDevices() else message = "Kebenaran peranti berdekatan ditolak. Benarkan dalam tetapan aplikasi."
    }

    // The system's outside-tap dismissal is ignored while busy.
    AlertDialog(
        onDismissRequest = { if (!busy) onDismiss() },
        title = { Text("Cetak resit") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("Padankan pencetak Bluetooth klasik ESC/POS dalam tetapan telefon dahulu.")
                Text("Saiz kertas")
                Row {
                    // The chosen width goes straight into the print call, and the check mark marks
                    // the current choice.
                    TextButton(
                        onClick = { width = 384 },
                        enabled = !busy
                    ) { Text(if (width == 384) "✓ 58 mm" else "58 mm") }
                    TextButton(
                        onClick = { width = 576 },
                        enabled = !busy
                    ) { Text(if (width == 576) "✓ 80 mm" else "80 mm") }
                }

                OutlinedButton(
                    onClick = {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                            ContextCompat.checkSelfPermission(
                                context,
                                Manifest.permission.BLUETOOTH_CONNECT
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            // The grant result arrives in the launcher callback, which then calls
                            // loadDevices.
                            requestPermission.launch(Manifest.permission.BLUETOOTH_CONNECT)
                        } else {
                            // Below API 31 there is no runtime BLUETOOTH_CONNECT check, so devices
                            // load immediately.
                            loadDevices()
                        }
                    },
                    enabled = !busy
                ) {
                    Text(if (showPicker) "Muat semula peranti dipadankan" else "Pilih pencetak Bluetooth")
                }
                OutlinedButton(
                    onClick = {
                        try {
                            // Opens system Bluetooth settings. Nothing reloads on return, so the
                            // user taps the refresh button to see newly paired printers.
                            context.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
                        } catch (error: ActivityNotFoundException) {
                            Log.w("BluetoothPrint", "Bluetooth settings unavailable", error)
                            message = "Tetapan Bluetooth tidak dapat dibuka."
                        } catch (error: SecurityException) {
                            Log.w("BluetoothPrint", "Bluetooth settings blocked", error)
                            message = "Tetapan Bluetooth tidak dapat dibuka."
                        }
                    },
                    enabled = !busy
                ) {
                    Text("Padankan pencetak dalam tetapan Bluetooth")
                }

                // When the load found nothing, the message explains why instead of showing an
                // empty list.
                if (showPicker && devices.isNotEmpty()) {
                    Text("Pilih pencetak:")
                    LazyColumn(modifier = Modifier.fillMaxWidth().heightIn(max = 180.dp)) {
                        // Keyed by address so rows stay stable across reloads.
                        items(devices, key = { it.address }) { device ->
                            TextButton(
                                onClick = {
                                    selected = device
                                    message = null
                                },
                                enabled = !busy
                            ) {
                                // Compares addresses rather than object identity, since each
                                // reload returns fresh BluetoothDevice instances.
                                val prefix = if (selected?.address == device.address) "✓ " else ""
                                Text(prefix + (device.name ?: "Peranti") + " (" + device.address + ")")
                            }
                        }
                    }
                }

                if (busy) Text("Menghantar ke pencetak...")
                message?.let { Text(it) }
            }
        },
        confirmButton = {
            Button(
                enabled = selected != null && !busy,
                onClick = {
                    val device = selected ?: return@Button
                    busy = true
                    message = null
                    scope.launch {
                        // busy and message were set before launch, so the controls disable before
                        // any I/O begins.
                        try {
                            // Runs the blocking printer I/O off the main thread; the state writes
                            // after it run back on the composition scope's dispatcher.
                            withContext(Dispatchers.IO) {
                                ThermalPrinter.print(device, width, lines)
                            }
                            message = "Data dihantar. Periksa pencetak dan kertas."
                        } catch (e: CancellationException) {
                            // Rethrows when the scope is cancelled, for example when the dialog
                            // leaves composition, so that is not reported as a print failure.
                            throw e
                        } catch (e: Exception) {
                            Log.e("BluetoothPrint", "Printing failed", e)
                            // Warns of partial output because some data may already have reached
                            // the printer before the exception.
                            message = "Cetakan gagal atau mungkin separa. Periksa pencetak, kertas dan sambungan sebelum cuba lagi."
                        } finally {
                            // Runs on success, failure and cancellation alike, so the controls are
                            // always re-enabled.
                            busy = false
                        }
                    }
                }
            ) { Text("Cetak") }
        },
        dismissButton = {
            TextButton(enabled = !busy, onClick = onDismiss) { Text("Tutup") }
        }
    )
}
