/*
 * Shows a dialog after a sale is saved and offers three ways to output the receipt: share a PDF,
 * print or save a PDF, or print over Bluetooth. Both PDF buttons call createPdf, which builds the
 * file off the main thread and reports back through the dialog's working and message state. The
 * Bluetooth button builds print lines directly, and a non-null list opens a BluetoothPrintDialog
 * over this one. While working is true, every button and outside dismissal is blocked.
 */
package com.example.simplecalculator.ui

import android.content.Context
import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.example.simplecalculator.data.PrintLine
import com.example.simplecalculator.data.Receipt
import com.example.simplecalculator.data.ReceiptPdf
import com.example.simplecalculator.data.ShopProfileRepository
import com.example.simplecalculator.data.ThermalReceipt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

@Composable
fun CompletedReceiptDialog(
    receipt: Receipt,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // State is keyed on receipt.sale.id, so a different sale starts with fresh working, message
    // and print-line values instead of carrying them over.
    var working by remember(receipt.sale.id) { mutableStateOf(false) }
    var message by remember(receipt.sale.id) { mutableStateOf<String?>(null) }
    var printLines by remember(receipt.sale.id) { mutableStateOf<List<PrintLine>?>(null) }

    // Back or outside taps are ignored while a PDF is being prepared, matching the disabled TUTUP
    // button.
    AlertDialog(
        onDismissRequest = { if (!working) onDismiss() },
        confirmButton = {
            Button(onClick = onDismiss, enabled = !working) { Text("TUTUP") }
        },
        title = { Text("Jualan selesai") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("Resit #${receipt.sale.id} disimpan. Kongsi atau cetak sekarang, atau buka semula melalui jualan harian.")
                message?.let { Text(it) }
                OutlinedButton(
                    onClick = { createPdf(scope, { working = it }, { message = it }, context, receipt, true) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !working
                ) { Text(if (working) "MENYEDIAKAN..." else "KONGSI RESIT PDF") }
                OutlinedButton(
                    onClick = { createPdf(scope, { working = it }, { message = it }, context, receipt, false) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !working
                ) { Text("CETAK PDF / SIMPAN") }
                OutlinedButton(
                    onClick = {
                        try {
                            // Runs on the main thread, unlike the PDF path; on failure only the
                            // message is set and printLines keeps its previous value.
                            val profile = ShopProfileRepository(context).load()
                            printLines = ThermalReceipt.receipt(receipt, profile)
                        } catch (error: Exception) {
                            Log.e("CompletedReceipt", "Could not prepare Bluetooth receipt", error)
                            message = "Resit tidak dapat disediakan. Sila cuba lagi atau buka jualan harian."
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !working
                ) { Text("CETAK BLUETOOTH") }
            }
        }
    )

    // A non-null printLines is what shows the Bluetooth dialog; resetting it to null on dismiss
    // closes it, and the button can open it again.
    printLines?.let { lines ->
        BluetoothPrintDialog(
            lines = lines,
            onDismiss = { printLines = null }
        )
    }
}

private fun createPdf(
    scope: CoroutineScope,
    setWorking: (Boolean) -> Unit,
    setMessage: (String?) -> Unit,
    context: Context,
    receipt: Receipt,
    share: Boolean
) {
    // Set before launching so the buttons disable at once and a second tap cannot start a parallel
    // job; the old message is cleared for the new attempt.
    setWorking(true)
    setMessage(null)
    scope.launch {
        try {
            // Loading the shop profile and generating the PDF run on Dispatchers.IO, then sharing
            // or printing resumes on the scope's own dispatcher.
            val file = withContext(Dispatchers.IO) {
                ReceiptPdf(context.applicationContext).create(receipt, ShopProfileRepository(context).load())
            }
            if (share) sharePdf(context, file) else printPdf(context, file)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            Log.e("CompletedReceipt", "Could not prepare receipt", error)
            setMessage("Resit tidak dapat disediakan. Sila cuba lagi atau buka jualan harian.")
        } finally {
            // Runs after success, failure and cancellation alike, so the buttons are re-enabled in
            // every case.
            setWorking(false)
        }
    }
}
