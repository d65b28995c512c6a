/*
 * Shows a dialog that summarises one calendar month of receipts and lets the user print them. The
 * selected month is held as a millisecond timestamp. Changing it relaunches a load from the view
 * model, and the result drives the totals, the counts and the error text. Two print paths share
 * the loaded records and the shop profile. One builds a PDF on the IO dispatcher and hands it to
 * printPdf. The other keeps thermal lines in state, which opens BluetoothPrintDialog until it is
 * dismissed. A busy flag disables month navigation and both print buttons while the PDF job runs.
 */
package com.example.simplecalculator.ui

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.example.simplecalculator.data.PrintLine
import com.example.simplecalculator.data.Receipt
import com.example.simplecalculator.data.ShopProfileRepository
import com.example.simplecalculator.data.ThermalReceipt
import com.example.simplecalculator.data.ReceiptPdf
import com.example.simplecalculator.viewmodel.PosViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun MonthlySalesDialog(viewModel: PosViewModel, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Starts at the current instant; any timestamp inside a month identifies that month for
    // labelling and loading.
    var month by remember { mutableStateOf(System.currentTimeMillis()) }
    var records by remember { mutableStateOf<List<Receipt>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }
    var busy by remember { mutableStateOf(false) }
    // A non-null value keeps BluetoothPrintDialog on screen; null hides it.
    var printLines by remember { mutableStateOf<List<PrintLine>?>(null) }
    val label = SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(Date(month))
    val currentMonth = Calendar.getInstance()
    val selectedMonth = Calendar.getInstance().apply { timeInMillis = month }
    // Compares year and month with the device clock, so the next-month button is disabled at the
    // current month and the user cannot move into the future.
    val atCurrentMonth = currentMonth[Calendar.YEAR] == selectedMonth[Calendar.YEAR] &&
        currentMonth[Calendar.MONTH] == selectedMonth[Calendar.MONTH]
    fun changeMonth(delta: Int) {
        val calendar = Calendar.getInstance().apply {
            timeInMillis = month
            set(Calendar.DAY_OF_MONTH, 1)
            add(Calendar.MONTH, delta)
        }
        month = calendar.timeInMillis
    }
    // Keyed on month, so each change cancels any running load and starts a new one.
    LaunchedEffect(month) {
        loading = true
        error = null
        try {
            records = viewModel.receiptsForMonth(month)
        } catch (error: CancellationException) {
            throw error
        } catch (cause: Exception) {
            Log.e("MonthlySales", "Could not load sales", cause)
            error = "Jualan bulanan tidak dapat dimuatkan."
        } finally {
            loading = false
        }
    }
    AlertDialog(onDismissRequest = onDismiss, confirmButton = { Button(onClick = onDismiss) { Text("Tutup") } }, title = { Text("Jualan bulanan") }, text = {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.Top) {
                TextButton(onClick = { changeMonth(-1) }, enabled = !busy) { Text("Bulan sebelumnya") }
                TextButton(onClick = { changeMonth(1) }, enabled = !atCurrentMonth && !busy) { Text("Bulan seterusnya") }
            }
            Text(label)
            if (loading) {
                Text("Memuatkan jualan...")
            } else if (error != null) {
                Text(error.orEmpty())
            } else {
                // Voided receipts are left out of the total and the completed count, and they are
                // counted as cancelled.
                val active = records.filterNot { it.sale.isVoided }
                val totalSen = active.sumOf { it.sale.totalSen }
                // Totals are in sen. For example, 12345 sen becomes RM 123.45, and Locale.US keeps
                // the dot as the decimal separator.
                Text("Jumlah jualan: ${String.format(Locale.US, "RM %.2f", totalSen / 100.0)}")
                Text("Pesanan selesai: ${active.size}")
                Text("Pesanan dibatalkan: ${records.size - active.size}")
                OutlinedButton(
                    onClick = {
                        busy = true
                        scope.launch {
                            try {
                                // The PDF is built off the main thread. Both report paths receive
                                // all records, voided ones included.
                                val file = withContext(Dispatchers.IO) {
                                    ReceiptPdf(context.applicationContext).createReport(
                                        "Jualan bulanan $label",
                                        records,
                                        ShopProfileRepository(context).load()
                                    )
                                }
                                printPdf(context, file)
                            } catch (error: CancellationException) {
                                throw error
                            } catch (cause: Exception) {
                                Log.e("MonthlySales", "Could not print report", cause)
                                // This shares the load's error state, so the summary is replaced
                                // by this message until the month changes.
                                error = "Laporan tidak dapat dicetak."
                            } finally {
                                // Runs after success, failure or cancellation alike, so the
                                // buttons are always re-enabled.
                                busy = false
                            }
                        }
                    },
                    enabled = !busy
                ) { Text("Cetak PDF") }
                OutlinedButton(
                    onClick = {
                        printLines = ThermalReceipt.report(
                            "Jualan bulanan $label",
                            records,
                            ShopProfileRepository(context).load()
                        )
                    },
                    enabled = !busy
                ) { Text("Cetak terma dalam aplikasi") }
            }
        }
    })
    // Drawn alongside the AlertDialog; its dismissal clears the lines and leaves the summary open.
    printLines?.let { lines ->
        BluetoothPrintDialog(lines, onDismiss = { printLines = null })
    }
}
