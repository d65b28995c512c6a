/*
 * Draws the receipt at a given index of a lazy list as a full-width card. A click hands that
 * receipt and the selected-id state to selectReceiptAction.
 */
package com.example.simplecalculator.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.example.simplecalculator.data.Receipt

class ReceiptItemContent(
    private val items: List<Receipt>,
    private val selectedId: MutableState<String?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val receipt = items[index]
        // The click action is remembered per receipt, so it is built again only when the receipt
        // at this index changes.
        Card(
            onClick = remember(receipt) { selectReceiptAction(receipt, selectedId) },
            modifier = Modifier.fillMaxWidth(),
            content = { receiptCardContent(receipt) }
        )
    }
}
