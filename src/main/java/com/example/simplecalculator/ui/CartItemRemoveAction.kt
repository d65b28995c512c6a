/*
 * A no-argument action that passes the captured cart item's menu item, not the CartItem itself, to
 * the remove callback.
 */
package com.example.simplecalculator.ui

import com.example.simplecalculator.data.CartItem
import com.example.simplecalculator.data.MenuItem

internal class CartItemRemoveAction(
    private val onRemoveCartItem: (MenuItem) -> Unit,
    private val cartItem: CartItem,
) : Function0<Unit> {
    override fun invoke() = onRemoveCartItem(cartItem.menuItem)
}
