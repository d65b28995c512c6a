/*
 * Renders one menu entry of a lazy list as a full-width button. The entry is looked up by index in
 * the shared menu list, and its click goes to an action built over the shared sale-item and
 * menu-visibility states.
 */
package com.example.simplecalculator.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.example.simplecalculator.data.MenuItem
import com.example.simplecalculator.data.SaleItem

class EditReceiptItemContent(
    private val items: List<MenuItem>,
    private val itemsState: MutableState<List<SaleItem>>,
    private val showMenuState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // The action is rebuilt only when the entry or the sale-item state holder changes; a new
        // showMenuState alone does not rebuild it.
        val onClick = remember(item, itemsState) {
            AddMenuItemAction(item, itemsState, showMenuState)
        }
        TextButton(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth()
        ) { Text("${item.name} - ${money(Math.rint(item.price * 100.0).toLong())}") }
    }
}
