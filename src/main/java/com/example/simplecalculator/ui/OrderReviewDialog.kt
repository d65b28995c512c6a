/*
 * Shows a modal summary of the cart lines and a total passed in by the caller. It changes no state
 * itself and reports the cashier's choice only through its two callbacks, so the caller decides
 * what proceeding or going back does.
 */
package com.example.simplecalculator.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.simplecalculator.data.CartItem
import java.util.Locale

/** Shows the order before payment; proceeding opens the change calculator. */
@Composable
fun OrderReviewDialog(
    cartItems: List<CartItem>,
    total: Double,
    onProceed: () -> Unit,
    onBack: () -> Unit,
) {
    // Tapping outside or pressing back runs onBack, so only the confirm button can lead on to
    // payment.
    AlertDialog(
        onDismissRequest = onBack,
        title = { Text("Semak Pesanan", fontWeight = FontWeight.Bold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // The line list is capped at 300dp and scrolls on its own, so a long order never
                // pushes the divider and total out of the dialog.
                Column(modifier = Modifier.heightIn(max = 300.dp).verticalScroll(rememberScrollState())) {
                    cartItems.forEach { item ->
                        Row(modifier = Modifier.fillMaxWidth()) {
                            Text("${item.quantity}x ${item.menuItem.name}", modifier = Modifier.weight(1f))
                            // Locale.US fixes the decimal point whatever the phone's locale, so a
                            // line worth 8.8 shows as RM 8.80.
                            Text("RM %.2f".format(Locale.US, item.totalPrice))
                        }
                    }
                }
                HorizontalDivider()
                Row(modifier = Modifier.fillMaxWidth()) {
                    Text("Jumlah", modifier = Modifier.weight(1f), fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    // The total is shown as passed in, not summed from cartItems here, so it
                    // matches the lines only if the caller computes it from the same list.
                    Text("RM %.2f".format(Locale.US, total), fontSize = 20.sp, fontWeight = FontWeight.Bold)
                }
            }
        },
        confirmButton = { Button(onClick = onProceed, content = proceedToPaymentButtonText) },
        dismissButton = { OutlinedButton(onClick = onBack, content = backToEditButtonText) },
    )
}
