/*
 * Shows a dialog that saves every sales receipt to a JSON file the user picks, and restores
 * receipts from such a file. A restore replaces the device's sales only after a second
 * confirmation dialog. Two document-picker launchers start coroutines that do file I/O on the IO
 * dispatcher, while `SalesBackup` converts between bytes and receipts and `PosViewModel` supplies
 * or replaces the receipts. The shared `busy` flag disables every button and blocks dismissal
 * while a job runs, and `message` holds the latest outcome. `pendingRestore` carries parsed
 * receipts from file reading to the confirmation step, so a restore always runs in order: pick,
 * parse, confirm, then `restoreSales`.
 */
package com.example.simplecalculator.ui

import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.example.simplecalculator.data.Receipt
import com.example.simplecalculator.data.SalesBackup
import com.example.simplecalculator.viewmodel.PosViewModel
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun SalesBackupDialog(viewModel: PosViewModel, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Set to true before each job and reset in `finally`, so the buttons are enabled again even
    // after a failure.
    var busy by remember { mutableStateOf(false) }
    var message by remember { mutableStateOf<String?>(null) }
    // Non-null means a file was parsed and is waiting for confirmation; it drives the second
    // dialog and stops the main dialog from closing.
    var pendingRestore by remember { mutableStateOf<List<Receipt>?>(null) }

    val exportLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/json")
    ) { uri ->
        if (uri != null) {
            busy = true
            message = null
            scope.launch {
                try {
                    // Receipts are fetched before the switch to the IO dispatcher; only the
                    // serialization and the write run there.
                    val receipts = viewModel.salesForBackup()
                    withContext(Dispatchers.IO) {
                        // Serializing into memory first means an error in `SalesBackup.write` is
                        // thrown before the destination is opened, so the chosen file is not
                        // truncated by a failed conversion.
                        val bytes = ByteArrayOutputStream().also { output ->
                            SalesBackup.write(output, receipts)
                        }.toByteArray()
                        // Mode "wt" truncates existing content, so a shorter backup written over
                        // an older file leaves no stale trailing bytes.
                        val stream = context.contentResolver.openOutputStream(uri, "wt")
                            ?: throw IllegalArgumentException("Cannot open backup file")
                        stream.use { it.write(bytes) }
                    }
                    message = "Salinan ${receipts.size} resit telah disimpan. Simpan fail di tempat yang selamat."
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Log.e("SalesBackup", "Sales export failed", e)
                    // The message warns that the file may be incomplete because the write itself
                    // can fail after truncation has started.
                    message = "Salinan tidak berjaya. Fail mungkin tidak lengkap; cuba lagi di lokasi lain."
                } finally {
                    busy = false
                }
            }
        }
    }

    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) {
            busy = true
            message = null
            scope.launch {
                try {
                    val receipts = withContext(Dispatchers.IO) {
                        val stream = context.contentResolver.openInputStream(uri)
                            ?: throw IllegalArgumentException("Cannot open backup file")
                        // `use` closes the input stream even when `read` throws on an invalid or
                        // oversized file.
                        stream.use { SalesBackup.read(it) }
                    }
                    // Parsed receipts are only held here; the device's sales stay unchanged until
                    // the user confirms.
                    pendingRestore = receipts
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Log.e("SalesBackup", "Sales backup validation failed", e)
                    // Any read or parse failure lands here before `restoreSales` has run, so the
                    // existing sales are untouched.
                    message = "Fail tidak sah, rosak atau terlalu besar. Jualan sedia ada tidak diubah."
                } finally {
                    busy = false
                }
            }
        }
    }

    // Tapping outside closes the dialog only when no job is running and no restore is waiting for
    // confirmation.
    AlertDialog(
        onDismissRequest = { if (!busy && pendingRestore == null) onDismiss() },
        confirmButton = {
            Button(onDismiss, enabled = !busy) { Text("Selesai") }
        },
        title = { Text("Salinan jualan") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    "Salin semua resit, termasuk jualan yang dibatalkan. " +
                        "Fail ini tidak disulitkan; simpan di lokasi peribadi."
                )
                Text(
                    "Menu, gambar, profil braratix dan lesen tidak termasuk. " +
                        "Salin fail ke peranti atau storan lain sebelum menetapkan semula telefon."
                )
                // Stays empty until an export, import, restore or picker attempt produces an
                // outcome.
                message?.let { Text(it) }
                OutlinedButton(
                    onClick = {
                        try {
                            // Suggests a name such as "gerai-jualan-yyyyMMdd-HHmmss.json".
                            // `Locale.US` keeps the digits ASCII whatever the device language, and
                            // the catch reports a picker that cannot be launched instead of
                            // crashing.
                            exportLauncher.launch(
                                "gerai-jualan-${
                                    SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US)
                                        .format(Date())
                                }.json"
                            )
                        } catch (e: Exception) {
                            Log.e("SalesBackup", "Cannot open backup file picker", e)
                            message = "Pemilih fail tidak dapat dibuka."
                        }
                    },
                    enabled = !busy
                ) { Text("Simpan salinan jualan") }
                OutlinedButton(
                    onClick = {
                        try {
                            // "text/plain" is accepted as well, so JSON files that a storage
                            // provider labels as plain text can still be selected.
                            importLauncher.launch(arrayOf("application/json", "text/plain"))
                        } catch (e: Exception) {
                            Log.e("SalesBackup", "Cannot open restore file picker", e)
                            message = "Pemilih fail tidak dapat dibuka."
                        }
                    },
                    enabled = !busy
                ) { Text("Pulihkan jualan daripada fail") }
            }
        }
    )

    // Confirmation before the loaded receipts replace all sales on the device.
    val receipts = pendingRestore
    // `receipts` is a local snapshot, so the confirm lambda and the message text use the same list
    // the user is asked about.
    if (receipts != null) {
        AlertDialog(
            onDismissRequest = { if (!busy) pendingRestore = null },
            confirmButton = {
                Button(
                    onClick = {
                        busy = true
                        scope.launch {
                            try {
                                // On success, clearing `pendingRestore` closes the confirmation
                                // dialog and returns to the main dialog with the count.
                                viewModel.restoreSales(receipts)
                                pendingRestore = null
                                message = "${receipts.size} resit telah dipulihkan."
                            } catch (e: CancellationException) {
                                throw e
                            } catch (e: Exception) {
                                Log.e("SalesBackup", "Sales restore failed", e)
                                // The pending list is dropped on failure as well, so retrying
                                // means picking the file again; the message suggests emptying the
                                // cart.
                                pendingRestore = null
                                message = "Pemulihan gagal. Pastikan troli kosong dan cuba lagi; jualan asal tidak digantikan."
                            } finally {
                                busy = false
                            }
                        }
                    },
                    enabled = !busy
                ) { Text("Pulihkan") }
            },
            dismissButton = {
                TextButton(onClick = { pendingRestore = null }, enabled = !busy) {
                    Text("Batal")
                }
            },
            title = { Text("Pulihkan jualan?") },
            text = {
                Text(
                    "Fail mengandungi ${receipts.size} resit. Semua jualan pada peranti ini " +
                        "akan digantikan, termasuk jualan yang dibuat selepas salinan ini. " +
                        "Tindakan ini tidak boleh dibatalkan. Simpan salinan jualan semasa " +
                        "dahulu dan kosongkan troli."
                )
            }
        )
    }
}
