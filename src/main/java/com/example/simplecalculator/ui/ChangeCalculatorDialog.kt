/*
 * Runs the cash-payment step of a sale. The cart, the cash received and the saving flag are
 * collected from PosViewModel, and a PaymentCalculation is rebuilt from the cart total and the
 * cash on every recomposition. The total, the change and the shortfall warning all come from that
 * calculation. Every cash input (note buttons, typed amount, exact cash, reset) goes back to the
 * view model, and the dialog only shows the state that comes back. SELESAI calls completeOrder
 * only when the cash is enough, and while a save runs the inputs, the close icon and BATAL are
 * disabled.
 */
package com.example.simplecalculator.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.simplecalculator.data.CashAmount
import com.example.simplecalculator.data.totalAmount
import com.example.simplecalculator.ui.theme.BrightGreen
import com.example.simplecalculator.viewmodel.PaymentCalculation
import com.example.simplecalculator.viewmodel.PosViewModel
import java.util.Locale

// Malaysian banknotes, in their own colours.
private val cashNotes = listOf(
    CashNoteItem("RM1", 1.0, Color(0xFF1565C0)),
    CashNoteItem("RM5", 5.0, Color(0xFF2E7D32)),
    CashNoteItem("RM10", 10.0, Color(0xFFC62828)),
    CashNoteItem("RM20", 20.0, Color(0xFFE65100)),
    CashNoteItem("RM50", 50.0, Color(0xFF00695C)),
    CashNoteItem("RM100", 100.0, Color(0xFF6A1B9A)),
)

/** Takes the cash for the order in the cart, shows the change and completes the sale. */
@Composable
fun ChangeCalculatorDialog(viewModel: PosViewModel) {
    // Collected so the derived totals below recompose when the cart or the cash changes.
    val cartItems by viewModel.cartItems.collectAsState()
    // Cash received is a Double in ringgit, the same unit the note buttons add, and is shown
    // through the money lambda below.
    val cash by viewModel.cashReceived.collectAsState()
    // While true a sale is being saved, and the note buttons, the text field, exact cash, reset,
    // SELESAI, the close icon and BATAL are all disabled, so the cash cannot change mid-save.
    val saving by viewModel.isSaving.collectAsState()
    // Text of the manual cash field, held only in this composition; note taps and exact cash
    // change the view model's cash but leave this text unchanged.
    var typed by remember { mutableStateOf("") }
    // Non-null only while the typed text is non-blank and CashAmount.parseSen returns null for it.
    var typedError by remember { mutableStateOf<String?>(null) }
    val singletons = ComposableSingletonsChangeCalculatorDialog
    // Formats ringgit with two decimals in Locale.US, so the separator is always a dot, e.g. 7.5
    // gives "RM 7.50".
    val money = { value: Double -> "RM %.2f".format(Locale.US, value) }
    // Read here, from the collected states, so every part of the dialog follows the cart and cash.
    val payment = PaymentCalculation(cartItems.totalAmount(), cash)

    AlertDialog(
        onDismissRequest = { viewModel.setShowChangeDialog(false) },
        title = {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text("Kira Baki", modifier = Modifier.weight(1f), fontWeight = FontWeight.Bold)
                IconButton(onClick = { viewModel.setShowChangeDialog(false) }, enabled = !saving, content = singletons.closeIcon)
            }
        },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Counts units, not lines: a cart with 2x and 3x of two items shows "5 item".
                Text("Jumlah: ${money(payment.totalAmount)} (${cartItems.sumOf { it.quantity }} item)", fontSize = 20.sp, fontWeight = FontWeight.Bold)
                // Six notes in rows of three: RM1, RM5 and RM10 on the first row, then RM20, RM50
                // and RM100; each tap adds that note's value to the view model's cash.
                cashNotes.chunked(3).forEach { row ->
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        row.forEach { note ->
                            Button(
                                onClick = { viewModel.addCash(note.amount) },
                                enabled = !saving,
                                modifier = Modifier.weight(1f),
                                colors = ButtonDefaults.buttonColors(containerColor = note.color, contentColor = Color.White),
                                contentPadding = PaddingValues(4.dp),
                            ) { Text(note.label, fontWeight = FontWeight.Bold) }
                        }
                    }
                }
                // Each keystroke is parsed, and only a value parseSen accepts is sent as sen to
                // setManualCash, so an entry it rejects leaves the last accepted cash in place and
                // shows the error instead.
                OutlinedTextField(
                    value = typed,
                    onValueChange = { text ->
                        typed = text
                        val sen = CashAmount.parseSen(text)
                        typedError = if (sen == null && text.isNotBlank()) "Jumlah tunai tidak sah." else null
                        if (sen != null) viewModel.setManualCash(sen)
                    },
                    enabled = !saving,
                    label = singletons.cashAmountLabel,
                    placeholder = singletons.cashAmountPlaceholder,
                    isError = typedError != null,
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                )
                typedError?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                // Hands the exact-cash choice to the view model; the typed text and its error are
                // not touched.
                Button(
                    onClick = viewModel::setExactCash,
                    enabled = !saving,
                    colors = ButtonDefaults.buttonColors(containerColor = BrightGreen),
                    content = singletons.exactCashButtonText,
                )
                // Reset also clears the typed text and its error, so the field does not keep an
                // amount the view model no longer holds.
                TextButton(
                    onClick = { viewModel.resetCash(); typed = ""; typedError = null },
                    enabled = !saving,
                    content = singletons.resetCashButtonText,
                )
                Text("Tunai diterima: ${money(cash)}", fontSize = 18.sp)
                // Change is read from the same PaymentCalculation as the total, so it follows
                // every cart or cash update.
                Text("Baki: ${money(payment.changeAmount)}", fontSize = 22.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
                // The same isCashSufficient flag also keeps SELESAI disabled, so this warning and
                // the disabled button always appear together.
                if (!payment.isCashSufficient) Text("Tunai belum mencukupi.", color = MaterialTheme.colorScheme.error)
            }
        },
        confirmButton = {
            Button(onClick = viewModel::completeOrder, enabled = payment.isCashSufficient && !saving) {
                // The label switches to MENYIMPAN... while the save runs, and the button is
                // disabled then, so completeOrder cannot be triggered twice from here.
                Text(if (saving) "MENYIMPAN..." else "SELESAI", fontSize = 16.sp, fontWeight = FontWeight.Bold)
            }
        },
        dismissButton = {
            TextButton(onClick = { viewModel.setShowChangeDialog(false) }, enabled = !saving, content = singletons.cancelButtonText)
        },
    )
}
