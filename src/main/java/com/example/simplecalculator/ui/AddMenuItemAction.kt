/*
 * Adds one unit of a menu item to the cart state, then closes the menu. The price is turned into
 * whole sen, merged into a matching cart line or appended as a new line, and the new list is
 * written back to the state.
 */
package com.example.simplecalculator.ui

import androidx.compose.runtime.MutableState
import com.example.simplecalculator.data.MenuItem
import com.example.simplecalculator.data.SaleItem

internal class AddMenuItemAction(
    private val menuItem: MenuItem,
    private val items: MutableState<List<SaleItem>>,
    private val showMenu: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The price is scaled to sen and rounded to the nearest whole, with halves going to even:
        // 1.5 becomes 150.
        val price = Math.rint(menuItem.price * 100.0).toLong()
        val existing = items.value
        // Reuse a line with the same name and price unless its quantity has reached 999.
        val index = existing.indexOfFirst {
            it.name == menuItem.name && it.unitPriceSen == price && it.quantity < 999
        }
        // The list is rebuilt rather than changed in place, so the state gets a new value.
        val updated = if (index >= 0) {
            existing.mapIndexed { itemIndex, item ->
                if (itemIndex == index) item.copy(quantity = item.quantity + 1) else item
            }
        } else {
            // A line with no match, or whose match holds 999, starts a new line at quantity 1.
            existing + SaleItem(
                name = menuItem.name,
                unitPriceSen = price,
                quantity = 1
            )
        }
        items.value = updated
        showMenu.value = false
    }
}
