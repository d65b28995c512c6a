/*
 * Shows a scrollable dialog for editing a ShopProfile: four length-capped text fields, plus a logo
 * and a payment QR image picked from the device. The profile is read from ShopProfileRepository
 * once, on first composition, and is then edited as local state. Picked images are held as pending
 * content Uris and are only written when saved. The confirm button snapshots the profile and both
 * Uris and passes them to repository.save on the IO dispatcher. The dialog closes only if that
 * call returns normally; while saving, every way to close it is disabled.
 */
package com.example.simplecalculator.ui

import android.net.Uri
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.example.simplecalculator.data.ShopProfile
import com.example.simplecalculator.data.ShopProfileRepository
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun ShopProfileDialog(onDismiss: () -> Unit) {
    val context = LocalContext.current
    val repository = remember(context) { ShopProfileRepository(context) }
    // remember has no key here, so load runs once on first composition. Every later edit replaces
    // this state with a copy rather than reloading.
    var profile by remember { mutableStateOf(repository.load()) }
    // A non-null Uri is a newly picked image that has not been saved yet. Null means the stored
    // path in profile, if there is one, is used instead.
    var logoUri by remember { mutableStateOf<Uri?>(null) }
    var qrUri by remember { mutableStateOf<Uri?>(null) }
    var saving by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    var error by remember { mutableStateOf<String?>(null) }

    // GetContent returns null when the picker is cancelled. Ignoring null keeps any earlier pick
    // instead of clearing it.
    val logoLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) {
        if (it != null) logoUri = it
    }
    val qrLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) {
        if (it != null) qrUri = it
    }

    AlertDialog(
        // The dialog cannot be dismissed while a save is in progress.
        onDismissRequest = { if (!saving) onDismiss() },
        title = { Text("MAKLUMAT BRARATIX") },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Text("Maklumat ini akan dipaparkan pada resit PDF, termasuk resit lama.")
                OutlinedTextField(
                    value = profile.name,
                    onValueChange = { if (it.length <= 100) profile = profile.copy(name = it) },
                    label = { Text("Nama braratix") },
                )
                OutlinedTextField(
                    value = profile.address,
                    onValueChange = { if (it.length <= 500) profile = profile.copy(address = it) },
                    label = { Text("Alamat") },
                )
                OutlinedTextField(
                    value = profile.phone,
                    onValueChange = { if (it.length <= 100) profile = profile.copy(phone = it) },
                    label = { Text("No. telefon") },
                )
                OutlinedTextField(
                    value = profile.footer,
                    onValueChange = { if (it.length <= 500) profile = profile.copy(footer = it) },
                    label = { Text("Nota kaki resit") },
                )
                OutlinedButton(onClick = { logoLauncher.launch("image/*") }) { Text("PILIH LOGO BRARATIX") }
                // The preview and remove button appear when there is either a pending pick or a
                // stored path. In the preview, a pending pick wins over the stored file.
                if (logoUri != null || profile.logoPath != null) {
                    AsyncImage(
                        model = logoUri ?: profile.logoPath?.let(::File),
                        contentDescription = "Logo braratix",
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(100.dp),
                        contentScale = ContentScale.Fit,
                    )
                    // Both the pending Uri and the stored logoPath are cleared, so the next save
                    // receives null for both.
                    TextButton(onClick = { logoUri = null; profile = profile.copy(logoPath = null) }) { Text("BUANG LOGO") }
                }
                Text("Pilih gambar kod QR pembayaran anda sendiri dan semak boleh diimbas selepas dicetak.")
                OutlinedButton(onClick = { qrLauncher.launch("image/*") }) { Text("PILIH QR PEMBAYARAN") }
                // This follows the same rule as the logo: a pending qrUri is shown in place of the
                // stored qrPath file.
                if (qrUri != null || profile.qrPath != null) {
                    AsyncImage(
                        model = qrUri ?: profile.qrPath?.let(::File),
                        contentDescription = "QR pembayaran",
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(160.dp),
                        contentScale = ContentScale.Fit,
                    )
                    TextButton(onClick = { qrUri = null; profile = profile.copy(qrPath = null) }) { Text("BUANG QR") }
                }
                error?.let { Text(it) }
            }
        },
        confirmButton = {
            Button(enabled = !saving, onClick = {
                saving = true
                val profileToSave = profile
                val logoToSave = logoUri
                val qrToSave = qrUri
                scope.launch {
                    try {
                        // repository.save runs off the main thread, because it may write image
                        // files.
                        withContext(Dispatchers.IO) {
                            repository.save(profileToSave, logoToSave, qrToSave)
                        }
                        // onDismiss runs only after save returns without throwing. On failure, the
                        // dialog stays open with the error text.
                        onDismiss()
                    } catch (e: CancellationException) {
                        // Cancellation is rethrown so that it stops the coroutine, for example
                        // when this composable's scope is cancelled. Without this, it would be
                        // caught below and shown as a save error.
                        throw e
                    } catch (e: Exception) {
                        Log.e("ShopProfile", "Failed to save shop profile", e)
                        error = "Maklumat braratix atau gambar tidak dapat disimpan. Sila cuba lagi."
                    } finally {
                        // This runs on success, failure and cancellation alike, so the buttons are
                        // enabled again after any attempt.
                        saving = false
                    }
                }
            }) { Text(if (saving) "MENYIMPAN..." else "SIMPAN") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !saving) { Text("BATAL") }
        },
    )
}
