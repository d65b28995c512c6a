/*
 * Renders the product card for the menu item at a grid index, pairing it with its cart quantity
 * and with add and remove callbacks bound to that item.
 */
package com.example.simplecalculator.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.simplecalculator.data.CartItem
import com.example.simplecalculator.data.MenuItem

internal class ProductGridItemContent(
    private val items: List<MenuItem>,
    private val cartItems: List<CartItem>,
    private val onAddItem: (MenuItem) -> Unit,
    private val onRemoveItem: (MenuItem) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val item = items[index]
        // Cart entries are matched by menu item id; a menu item absent from the cart shows
        // quantity 0.
        val quantity = cartItems.firstOrNull { it.menuItem.id == item.id }?.quantity ?: 0
        // Remembered per callback and item, so recompositions reuse these lambdas until either
        // input changes.
        val onAdd = remember(onAddItem, item) { { onAddItem(item) } }
        val onRemove = remember(onRemoveItem, item) { { onRemoveItem(item) } }
        ProductCard(item, quantity, onAdd, onRemove)
    }
}
