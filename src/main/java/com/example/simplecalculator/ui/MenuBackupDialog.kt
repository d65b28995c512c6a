/*
 * Shows a dialog that exports the current menu to a user-chosen JSON document and imports one back
 * after a separate confirmation step. Export asks the view model for the menu bytes and writes
 * them through the content resolver. Import reads the chosen file, caps its size, decodes it once
 * to count items, and keeps the raw bytes in pending. A non-null pending opens a second dialog
 * whose confirm button hands those bytes to the view model. A single busy flag, set before each
 * coroutine and cleared in its finally block, disables the buttons while work is running.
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
import com.example.simplecalculator.data.MenuBackup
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
fun MenuBackupDialog(viewModel: PosViewModel, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Shared by export, import and restore, so any one of them running disables the buttons of all
    // three.
    var busy by remember { mutableStateOf(false) }
    var message by remember { mutableStateOf<String?>(null) }
    // Holds the validated file bytes between import and confirmation; null means no restore is
    // waiting for an answer.
    var pending by remember { mutableStateOf<ByteArray?>(null) }
    // Only shown while pending is non-null, and always assigned together with it.
    var itemCount by remember { mutableStateOf(0) }
    val export = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/json")
    ) { uri ->
        if (uri != null) {
            // Setting busy before launching disables the buttons at once, and clearing message
            // removes the result of an earlier run.
            busy = true
            message = null
            scope.launch {
                try {
                    val bytes = viewModel.menuForBackup()
                    withContext(Dispatchers.IO) {
                        // Mode "wt" truncates the target, so overwriting a larger existing file
                        // leaves no stale trailing bytes; a null stream becomes an exception
                        // handled below.
                        requireNotNull(context.contentResolver.openOutputStream(uri, "wt")).use { it.write(bytes) }
                    }
                    message = "Salinan menu disimpan. Simpan fail di lokasi peribadi selain peranti ini."
                } catch (error: CancellationException) {
                    // Rethrown so that cancellation, for example when the dialog leaves
                    // composition, propagates instead of being reported as a failed export.
                    throw error
                } catch (error: Exception) {
                    Log.e("MenuBackup", "Menu export failed", error)
                    message = "Salinan gagal. Fail mungkin tidak lengkap; cuba lagi di lokasi lain."
                } finally {
                    busy = false
                }
            }
        }
    }
    val import = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) {
            busy = true
            message = null
            scope.launch {
                try {
                    // Reading and decoding run off the main thread and return a pair, so both
                    // state values are set only after every check has passed.
                    val payload = withContext(Dispatchers.IO) {
                        val output = ByteArrayOutputStream()
                        requireNotNull(context.contentResolver.openInputStream(uri)).use { input ->
                            val buffer = ByteArray(8192)
                            var read: Int
                            // read returns -1 at end of stream; a zero-byte read keeps looping
                            // without writing anything.
                            while (input.read(buffer).also { read = it } >= 0) {
                                // Reject files larger than 32 MiB
                                require(output.size() + read <= 33554432)
                                output.write(buffer, 0, read)
                            }
                        }
                        val bytes = output.toByteArray()
                        // Decoding here serves as validation: if it throws, pending stays null and
                        // the current menu is not touched.
                        bytes to MenuBackup.decode(bytes).items.size
                    }
                    pending = payload.first
                    itemCount = payload.second
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Exception) {
                    Log.e("MenuBackup", "Menu backup validation failed", error)
                    message = "Fail tidak sah, rosak atau terlalu besar. Menu belum diubah."
                } finally {
                    busy = false
                }
            }
        }
    }

    // Tapping outside closes the dialog only when nothing is running and no restore is waiting for
    // confirmation.
    AlertDialog(
        onDismissRequest = { if (!busy && pending == null) onDismiss() },
        confirmButton = { Button(onClick = onDismiss, enabled = !busy) { Text("Tutup") } },
        title = { Text("Sandaran Menu") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("Salin menu, kategori dan gambar menu. Fail tidak disulitkan; simpan di lokasi peribadi.")
                Text("Jualan, profil braratix dan lesen tidak termasuk. Buat salinan jualan secara berasingan.")
                message?.let { Text(it) }
                OutlinedButton(
                    onClick = {
                        try {
                            // Locale.US keeps the timestamp digits in ASCII whatever the device
                            // locale is.
                            export.launch("gerai-menu-${SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(Date())}.json")
                        } catch (error: Exception) {
                            Log.e("MenuBackup", "Cannot open file picker", error)
                            message = "Pemilih fail tidak dapat dibuka."
                        }
                    },
                    enabled = !busy
                ) { Text("Simpan Salinan Menu") }
                OutlinedButton(
                    onClick = {
                        try {
                            import.launch(arrayOf("application/json", "text/plain"))
                        } catch (error: Exception) {
                            Log.e("MenuBackup", "Cannot open file picker", error)
                            message = "Pemilih fail tidak dapat dibuka."
                        }
                    },
                    enabled = !busy
                ) { Text("Pilih Salinan Menu") }
            }
        }
    )

    // Appears on top of the main dialog as soon as an import has passed validation.
    pending?.let { bytes ->
        AlertDialog(
            onDismissRequest = { if (!busy) pending = null },
            title = { Text("Pulihkan menu?") },
            text = { Text("Fail mengandungi $itemCount item. Semua item, kategori dan gambar menu semasa akan digantikan. Resit lama tidak berubah. Simpan salinan menu semasa dahulu dan kosongkan troli.") },
            confirmButton = {
                Button(
                    onClick = {
                        busy = true
                        scope.launch {
                            try {
                                viewModel.restoreMenu(bytes)
                                // Clearing pending closes the confirmation dialog and drops the
                                // held bytes.
                                pending = null
                                message = "Menu berjaya dipulihkan."
                            } catch (error: CancellationException) {
                                throw error
                            } catch (error: Exception) {
                                Log.e("MenuBackup", "Menu restore failed", error)
                                // pending is cleared on failure too, so the same bytes cannot be
                                // retried without choosing the file again.
                                pending = null
                                message = "Pemulihan tidak dapat dipastikan. Pastikan troli kosong, kemudian buka semula aplikasi dan periksa menu."
                            } finally {
                                busy = false
                            }
                        }
                    },
                    enabled = !busy
                ) { Text("Pulihkan Menu") }
            },
            dismissButton = { TextButton(onClick = { pending = null }, enabled = !busy) { Text("Batal") } }
        )
    }
}
