/*
 * Shows one day of sales from PosViewModel: day navigation, the day's totals and receipt list, the
 * PDF daily report, a Bluetooth report and the monthly view. Picking a receipt stores its id in
 * selectedId, which opens a receipt dialog with printing, PDF sharing, Bluetooth printing and, for
 * receipts not voided, edit and void. Editing works on a local copy of the lines in editItems,
 * which the menu picker can add to, and then hands the result to viewModel.editReceipt. Voiding
 * goes through a confirmation dialog to viewModel.voidReceipt. The sharing flag and the message
 * line are shared by the summary and receipt dialogs, and Bluetooth output is staged in printLines
 * until BluetoothPrintDialog closes.
 */
package com.example.simplecalculator.ui

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.simplecalculator.data.PrintLine
import com.example.simplecalculator.data.Receipt
import com.example.simplecalculator.data.ReceiptPdf
import com.example.simplecalculator.data.SaleItem
import com.example.simplecalculator.data.ShopProfileRepository
import com.example.simplecalculator.data.ThermalReceipt
import com.example.simplecalculator.viewmodel.PosViewModel
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Sen as ringgit, e.g. 1250 gives "RM 12.50". */
internal fun money(sen: Long) = "RM %d.%02d".format(Locale.US, sen / 100, sen % 100)

/**
 * Returns a click action that stores the sale id as a string; the receipt dialog opens for the
 * loaded receipt whose id string matches.
 */
internal fun selectReceiptAction(receipt: Receipt, selectedId: MutableState<String?>): () -> Unit =
    { selectedId.value = receipt.sale.id.toString() }

/**
 * Card body for one receipt: the id and short local time beside the stored total, a DIBATALKAN
 * mark for voided sales, and the lines as "quantity x name" joined by commas and cut to two lines.
 */
@Composable
internal fun receiptCardContent(receipt: Receipt) {
    Column(modifier = Modifier.fillMaxWidth().padding(12.dp)) {
        Row {
            Text(
                "#${receipt.sale.id}  ${DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(receipt.sale.timestamp))}",
                modifier = Modifier.weight(1f),
                fontWeight = FontWeight.Bold,
            )
            Text(money(receipt.sale.totalSen), fontWeight = FontWeight.Bold)
        }
        if (receipt.sale.isVoided) Text("DIBATALKAN", color = MaterialTheme.colorScheme.error)
        Text(receipt.items.joinToString { "${it.quantity}x ${it.name}" }, maxLines = 2)
    }
}

/** A day's receipts and totals, with receipt edit, void, print and the day's reports. */
@Composable
fun DailySummaryDialog(viewModel: PosViewModel) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val receipts by viewModel.receipts.collectAsState()
    val day by viewModel.selectedDay.collectAsState()
    val loading by viewModel.isLoadingSales.collectAsState()
    val failed by viewModel.salesLoadFailed.collectAsState()
    val saving by viewModel.isSaving.collectAsState()
    val menu by viewModel.menu.collectAsState()
    // Id of the open receipt as a string, null when none is open, compared with sale.id.toString()
    // below.
    val selectedId = remember { mutableStateOf<String?>(null) }
    // True while a PDF print or share runs; the report, receipt and Bluetooth buttons check it, so
    // only one such job starts at a time.
    val sharing = remember { mutableStateOf(false) }
    // One error line shared by the summary and receipt dialogs; empty means no error, and each PDF
    // job clears it before starting.
    val message = remember { mutableStateOf("") }
    // Working copy of the lines under edit, filled from the receipt when editing starts, so
    // cancelling simply leaves the copy unused.
    val editItems = remember { mutableStateOf<List<SaleItem>>(emptyList()) }
    // Kept as a MutableState object rather than a delegated var so it can be passed, with
    // editItems, to EditReceiptItemContent.
    val showMenu = remember { mutableStateOf(false) }
    var editing by remember { mutableStateOf(false) }
    var confirmVoid by remember { mutableStateOf(false) }
    var showMonthly by remember { mutableStateOf(false) }
    // Lines staged for Bluetooth printing; non-null shows BluetoothPrintDialog at the end, and
    // closing that dialog sets it back to null.
    var printLines by remember { mutableStateOf<List<PrintLine>?>(null) }
    val singletons = ComposableSingletonsDailySummaryDialog
    // The ms-MY locale makes the weekday and month names come out in Malay.
    val dayLabel = SimpleDateFormat("EEEE, d MMMM yyyy", Locale("ms", "MY")).format(Date(day))
    val today = Calendar.getInstance()
    val shown = Calendar.getInstance().apply { timeInMillis = day }
    // Same calendar day in the device's time zone: year and day of year must both match, so 1
    // January of two different years is not today. On today the next-day button is disabled.
    val isToday = today[Calendar.YEAR] == shown[Calendar.YEAR] && today[Calendar.DAY_OF_YEAR] == shown[Calendar.DAY_OF_YEAR]
    val reportTitle = "Laporan harian $dayLabel"

    // Builds the lines first and stores them only on success; an exception while building is
    // logged and shown as the message, and the print dialog does not open.
    fun bluetooth(lines: () -> List<PrintLine>) {
        try {
            printLines = lines()
        } catch (error: Exception) {
            Log.e("DailySummary", "Could not prepare Bluetooth print", error)
            message.value = "Cetakan tidak dapat disediakan. Sila cuba lagi."
        }
    }

    AlertDialog(
        onDismissRequest = { viewModel.setShowDailySummaryDialog(false) },
        title = singletons.salesSummaryTitle,
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    OutlinedButton(onClick = { viewModel.changeSalesDay(-1) }, content = singletons.previousDayButtonText)
                    OutlinedButton(onClick = { viewModel.changeSalesDay(1) }, enabled = !isToday, content = singletons.nextDayButtonText)
                }
                Text(dayLabel, fontWeight = FontWeight.Bold)
                // Loading takes precedence over a failure, and the totals and receipt list show
                // only when neither is set.
                when {
                    loading -> Text("Memuatkan jualan...")
                    failed -> {
                        Text("Jualan tidak dapat dimuatkan.", color = MaterialTheme.colorScheme.error)
                        Button(onClick = viewModel::refreshSales, content = singletons.retryButtonText)
                    }
                    else -> {
                        // The view model's day totals leave voided receipts out; this branch recomposes with receipts.
                        Text("Jumlah jualan: ${"RM %.2f".format(Locale.US, viewModel.todayTotalSales)}", fontWeight = FontWeight.Bold)
                        Text("Bilangan pesanan: ${viewModel.todayOrderCount}")
                        if (receipts.isEmpty()) Text("Tiada jualan pada hari ini.")
                        // Height is capped because a LazyColumn cannot take unbounded height
                        // inside the vertically scrolling Column above.
                        LazyColumn(
                            modifier = Modifier.heightIn(max = 300.dp),
                            verticalArrangement = Arrangement.spacedBy(6.dp),
                        ) {
                            val content = ReceiptItemContent(receipts, selectedId)
                            // Rows are keyed through the sale-id selector, so each row stays tied
                            // to its receipt when the list changes; the content type is null for
                            // every row.
                            items(
                                count = receipts.size,
                                key = ItemKeyAt({ it.sale.id }, receipts),
                                contentType = ContentTypeAt({ null }, receipts),
                            ) { index -> content(this, index) }
                        }
                    }
                }
                if (message.value.isNotEmpty()) Text(message.value, color = MaterialTheme.colorScheme.error)
                singletons.reportText()
                OutlinedButton(
                    onClick = {
                        sharing.value = true
                        message.value = ""
                        scope.launch {
                            try {
                                // The PDF is built on the IO dispatcher, then printPdf runs back
                                // in the scope's own context.
                                val file = withContext(Dispatchers.IO) {
                                    ReceiptPdf(context.applicationContext)
                                        .createReport(reportTitle, receipts, ShopProfileRepository(context).load())
                                }
                                printPdf(context, file)
                            } catch (error: CancellationException) {
                                throw error
                            } catch (error: Exception) {
                                Log.e("DailySummary", "Could not print report", error)
                                message.value = "Laporan tidak dapat dicetak. Sila cuba lagi."
                            } finally {
                                // Runs after success, failure and cancellation alike, so the
                                // buttons are always enabled again.
                                sharing.value = false
                            }
                        }
                    },
                    enabled = !loading && !sharing.value,
                    content = singletons.printDailyReportButtonText,
                )
                // The report is built in the click handler from the receipts loaded at that moment
                // and the shop profile.
                OutlinedButton(
                    onClick = { bluetooth { ThermalReceipt.report(reportTitle, receipts, ShopProfileRepository(context).load()) } },
                    enabled = !loading && !sharing.value,
                    content = singletons.bluetoothReportButtonText,
                )
                OutlinedButton(onClick = { showMonthly = true }, content = singletons.monthlySalesButtonText)
            }
        },
        confirmButton = {
            TextButton(onClick = { viewModel.setShowDailySummaryDialog(false) }, content = singletons.closeSummaryButtonText)
        },
    )

    // Shown only while selectedId matches a loaded receipt; if a reload drops that receipt, this
    // dialog and the edit, menu and void dialogs nested in it disappear.
    receipts.firstOrNull { it.sale.id.toString() == selectedId.value }?.let { receipt ->
        AlertDialog(
            onDismissRequest = { selectedId.value = null },
            title = { Text("Resit #${receipt.sale.id}" + if (receipt.sale.isVoided) " (DIBATALKAN)" else "") },
            text = {
                Column(
                    modifier = Modifier.verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    Text(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(receipt.sale.timestamp)))
                    receipt.items.forEach { item ->
                        Text("${item.name}\n${item.quantity} x ${money(item.unitPriceSen)} = ${money(item.unitPriceSen * item.quantity)}")
                    }
                    // These amounts are the sale's stored totals, not a sum of the lines shown
                    // above.
                    Text("Jumlah: ${money(receipt.sale.totalSen)}", fontWeight = FontWeight.Bold)
                    Text("Tunai: ${money(receipt.sale.cashSen)}")
                    Text("Baki: ${money(receipt.sale.changeSen)}")
                    if (message.value.isNotEmpty()) Text(message.value, color = MaterialTheme.colorScheme.error)
                    // printReceipt is given the message and sharing states so it can report an
                    // error and clear the flag itself.
                    OutlinedButton(
                        onClick = {
                            sharing.value = true
                            message.value = ""
                            scope.launch { printReceipt(context, receipt, message, sharing) }
                        },
                        enabled = !sharing.value,
                        content = singletons.printReceiptButtonText,
                    )
                    OutlinedButton(
                        onClick = {
                            sharing.value = true
                            message.value = ""
                            scope.launch { shareReceipt(context, receipt, message, sharing) }
                        },
                        enabled = !sharing.value,
                    ) { Text("KONGSI RESIT PDF") }
                    OutlinedButton(
                        onClick = { bluetooth { ThermalReceipt.receipt(receipt, ShopProfileRepository(context).load()) } },
                        enabled = !sharing.value,
                        content = singletons.bluetoothPrintButtonText,
                    )
                    // Edit and void are offered only for receipts not voided; SalesDao.editReceipt
                    // also refuses a voided sale.
                    if (!receipt.sale.isVoided) {
                        // Starting an edit copies the receipt's current lines into editItems,
                        // dropping any earlier unsaved edit.
                        OutlinedButton(
                            onClick = { editItems.value = receipt.items; editing = true },
                            enabled = !saving,
                            content = singletons.editReceiptButtonText,
                        )
                        OutlinedButton(onClick = { confirmVoid = true }, enabled = !saving, content = singletons.voidSaleButtonText)
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = { selectedId.value = null }, content = singletons.closeReceiptButtonText)
            },
        )

        if (editing) {
            // While saving, a tap outside is ignored, so the editor stays open until the view
            // model runs the callback.
            AlertDialog(
                onDismissRequest = { if (!saving) editing = false },
                title = { Text("Ubah resit #${receipt.sale.id}") },
                text = {
                    Column(
                        modifier = Modifier.verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        // Lines are matched by index, so each button changes only its own row even
                        // when two rows share a name.
                        editItems.value.forEachIndexed { index, item ->
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text("${item.quantity}x ${item.name}", modifier = Modifier.weight(1f))
                                // At one, "-" takes the line out of the receipt.
                                TextButton(
                                    onClick = {
                                        editItems.value = if (item.quantity > 1) {
                                            // Above one the line is decremented; at one it is
                                            // removed, so lines [2x A, 1x B] with "-" on B become
                                            // [2x A].
                                            editItems.value.mapIndexed { i, line -> if (i == index) line.copy(quantity = line.quantity - 1) else line }
                                        } else {
                                            editItems.value.filterIndexed { i, _ -> i != index }
                                        }
                                    },
                                    content = singletons.decreaseButtonText,
                                )
                                // "+" stops at 999.
                                TextButton(
                                    onClick = {
                                        editItems.value = editItems.value.mapIndexed { i, line -> if (i == index) line.copy(quantity = line.quantity + 1) else line }
                                    },
                                    enabled = item.quantity < 999,
                                    content = singletons.increaseButtonText,
                                )
                            }
                        }
                        // Recomputed from the working lines, e.g. 2 x 350 sen plus 1 x 200 sen
                        // shows RM 9.00; SalesDao.editReceipt refuses a total above the cash
                        // received.
                        Text("Jumlah baharu: ${money(editItems.value.sumOf { it.unitPriceSen * it.quantity })}", fontWeight = FontWeight.Bold)
                        Text("Tunai diterima: ${money(receipt.sale.cashSen)}")
                        OutlinedButton(onClick = { showMenu.value = true }, content = singletons.addItemButtonText)
                    }
                },
                confirmButton = {
                    Button(
                        onClick = { viewModel.editReceipt(receipt.sale.id, editItems.value) { editing = false } },
                        enabled = editItems.value.isNotEmpty() && !saving,
                        content = singletons.editOkButtonText,
                    )
                },
                dismissButton = { TextButton(onClick = { editing = false }, enabled = !saving, content = singletons.cancelEditButtonText) },
            )
        }
        if (showMenu.value) {
            AlertDialog(
                onDismissRequest = { showMenu.value = false },
                title = singletons.addItemTitle,
                text = {
                    LazyColumn(modifier = Modifier.heightIn(max = 400.dp)) {
                        // The picker gets editItems and showMenu as state objects, so it can
                        // change the working lines and close itself.
                        val content = EditReceiptItemContent(menu, editItems, showMenu)
                        items(
                            count = menu.size,
                            key = EditReceiptItemKey({ it.id }, menu),
                            contentType = EditReceiptItemContentType(EditReceiptNullContentType, menu),
                        ) { index -> content(this, index) }
                    }
                },
                confirmButton = { TextButton(onClick = { showMenu.value = false }, content = singletons.closeMenuButtonText) },
            )
        }
        if (confirmVoid) {
            // Void confirmation; while saving, both a tap outside and KEMBALI are ignored, so the
            // dialog stays open until the view model runs its callback.
            AlertDialog(
                onDismissRequest = { if (!saving) confirmVoid = false },
                title = singletons.voidSaleTitle,
                text = singletons.voidSaleWarningText,
                confirmButton = {
                    Button(
                        onClick = { viewModel.voidReceipt(receipt.sale.id) { confirmVoid = false } },
                        enabled = !saving,
                        content = singletons.confirmVoidButtonText,
                    )
                },
                dismissButton = { TextButton(onClick = { confirmVoid = false }, enabled = !saving, content = singletons.backButtonText) },
            )
        }
    }
    // The monthly dialog closes by resetting showMonthly through the lambda it is given.
    if (showMonthly) MonthlySalesDialog(viewModel) { showMonthly = false }
    // Shows staged Bluetooth lines; its close callback clears printLines, which removes the
    // dialog.
    printLines?.let { lines -> BluetoothPrintDialog(lines) { printLines = null } }
}
