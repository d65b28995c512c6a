/*
 * Shows a dialog for exporting the shop profile backup to a user-chosen document and restoring it
 * from one. Export asks the repository for the backup bytes and writes them to the chosen file on
 * the IO dispatcher. Import reads the chosen file into memory and checks it with
 * ShopBackup.decode, then holds the raw bytes in pendingRestore, which opens a second confirmation
 * dialog. Only confirming there calls restoreBackup. The busy flag disables every button while any
 * of this runs, and statusMessage shows the outcome.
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
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.example.simplecalculator.data.ShopBackup
import com.example.simplecalculator.data.ShopProfileRepository
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun ShopBackupDialog(onDismiss: () -> Unit) {
    val context = LocalContext.current
    // Keyed on context, so the repository is rebuilt only when the context changes, not on every
    // recomposition.
    val repository = remember(context) { ShopProfileRepository(context) }
    val scope = rememberCoroutineScope()
    // While true, every button is disabled and dismissing the main dialog is ignored, so a second
    // transfer cannot start during file work.
    var busy by remember { mutableStateOf(false) }
    var statusMessage by remember { mutableStateOf<String?>(null) }
    // Holds file bytes that passed validation. While it is non-null, the confirmation dialog is
    // composed. Cancel, a successful restore and a failed restore all set it back to null.
    var pendingRestore by remember { mutableStateOf<ByteArray?>(null) }

    val exportLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/json")
    ) { uri ->
        if (uri != null) {
            // Set before the coroutine starts, so the buttons are disabled from the very next
            // recomposition.
            busy = true
            scope.launch {
                try {
                    withContext(Dispatchers.IO) {
                        val data = repository.exportBackup()
                        // Mode "wt" truncates the target, so a shorter backup cannot leave bytes
                        // from an older, longer file at its end. A null stream makes
                        // requireNotNull throw, and the generic catch reports that as a failed
                        // export.
                        val stream = requireNotNull(context.contentResolver.openOutputStream(uri, "wt"))
                        stream.use { it.write(data) }
                    }
                    statusMessage = "Salinan braratix disimpan. Simpan fail di lokasi peribadi selain peranti ini."
                } catch (e: CancellationException) {
                    // Coroutine cancellation, for example when the dialog leaves composition, is
                    // rethrown rather than reported as a failed export.
                    throw e
                } catch (e: Exception) {
                    Log.e("ShopBackup", "Export failed", e)
                    statusMessage = "Salinan gagal. Fail mungkin tidak lengkap; cuba lagi."
                } finally {
                    // Runs on success, failure and cancellation alike, so the buttons cannot stay
                    // disabled.
                    busy = false
                }
            }
        }
    }

    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) {
            busy = true
            scope.launch {
                try {
                    val data = withContext(Dispatchers.IO) {
                        val output = ByteArrayOutputStream()
                        val stream = requireNotNull(context.contentResolver.openInputStream(uri))
                        // The file is read in fixed-size chunks so the size limit is checked
                        // before each chunk is kept.
                        val chunk = ByteArray(DEFAULT_BUFFER_SIZE)
                        stream.use { input ->
                            while (true) {
                                val read = input.read(chunk)
                                if (read < 0) break
                                // Reject backups larger than 16 MiB
                                require(output.size() + read <= 16 * 1024 * 1024)
                                output.write(chunk, 0, read)
                            }
                        }
                        // Only an exception from decode matters; its result is discarded, and the
                        // raw bytes are what later goes to restoreBackup.
                        val bytes = output.toByteArray()
                        // Validate the file before offering to restore it
                        ShopBackup.decode(bytes)
                        bytes
                    }
                    // Storing the bytes only opens the confirmation dialog; stored data is
                    // untouched until the user confirms.
                    pendingRestore = data
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Log.e("ShopBackup", "Invalid backup", e)
                    statusMessage = "Fail tidak sah, rosak atau terlalu besar. Maklumat braratix tidak diubah."
                } finally {
                    busy = false
                }
            }
        }
    }

    // Outside taps and back presses are ignored while busy or while a restore awaits confirmation,
    // so the confirmation never loses the dialog beneath it.
    AlertDialog(
        onDismissRequest = { if (!busy && pendingRestore == null) onDismiss() },
        confirmButton = { Button(onClick = onDismiss, enabled = !busy) { Text("Tutup") } },
        title = { Text("Salinan maklumat braratix") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("Salin maklumat braratix, logo dan QR. Fail tidak disulitkan; simpan di lokasi peribadi.")
                Text("Menu, jualan dan lesen tidak termasuk; salin menu dan jualan secara berasingan.")
                statusMessage?.let { Text(it) }
                OutlinedButton(
                    onClick = {
                        try {
                            // Locale.US keeps the timestamp digits ASCII whatever the device
                            // locale. The yyyyMMdd-HHmmss pattern gives each export its own
                            // suggested name, down to the second.
                            val stamp = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(Date())
                            // launch can throw, for example when no app can handle the document
                            // request. The catch turns that into a status message instead of a
                            // crash.
                            exportLauncher.launch("gerai-braratix-$stamp.json")
                        } catch (e: Exception) {
                            Log.e("ShopBackup", "Cannot open file picker", e)
                            statusMessage = "Pemilih fail tidak dapat dibuka."
                        }
                    },
                    enabled = !busy,
                ) { Text("Simpan salinan") }
                OutlinedButton(
                    onClick = {
                        try {
                            // text/plain is accepted as well, so a backup that a file provider
                            // labels as plain text can still be picked.
                            importLauncher.launch(arrayOf("application/json", "text/plain"))
                        } catch (e: Exception) {
                            Log.e("ShopBackup", "Cannot open file picker", e)
                            statusMessage = "Pemilih fail tidak dapat dibuka."
                        }
                    },
                    enabled = !busy,
                ) { Text("Pulihkan daripada fail") }
            }
        },
    )

    // Composed over the main dialog, and only while validated bytes are waiting.
    pendingRestore?.let { bytes ->
        AlertDialog(
            onDismissRequest = { if (!busy) pendingRestore = null },
            confirmButton = {
                Button(
                    onClick = {
                        busy = true
                        scope.launch {
                            try {
                                // NonCancellable lets the restore run to the end even if the scope
                                // is cancelled partway through the write.
                                withContext(Dispatchers.IO + NonCancellable) { repository.restoreBackup(bytes) }
                                pendingRestore = null
                                statusMessage = "Maklumat braratix dipulihkan."
                            } catch (e: CancellationException) {
                                throw e
                            } catch (e: Exception) {
                                Log.e("ShopBackup", "Restore failed", e)
                                // The pending bytes are dropped on failure too, so the user goes
                                // back to the main dialog with the error shown.
                                pendingRestore = null
                                statusMessage = "Pemulihan tidak dapat dipastikan. Buka semula aplikasi dan periksa maklumat braratix."
                            } finally {
                                busy = false
                            }
                        }
                    },
                    enabled = !busy,
                ) { Text("Ganti") }
            },
            dismissButton = { TextButton(onClick = { pendingRestore = null }, enabled = !busy) { Text("Batal") } },
            title = { Text("Pulihkan maklumat braratix?") },
            text = { Text("Maklumat braratix semasa akan diganti dengan salinan ini.") },
        )
    }
}
