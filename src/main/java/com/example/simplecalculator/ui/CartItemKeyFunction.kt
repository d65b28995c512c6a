/*
 * Maps a list index to the key lambda's result for the cart item at that position.
 */
package com.example.simplecalculator.ui

import com.example.simplecalculator.data.CartItem

internal class CartItemKeyFunction(
    private val key: (CartItem) -> Any,
    private val items: List<CartItem>,
) : Function1<Int, Any> {
    override fun invoke(index: Int) = key(items[index])
}
