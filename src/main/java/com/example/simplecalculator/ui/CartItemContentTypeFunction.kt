/*
 * Turns a per-cart-item content-type lambda into an index lookup; an index outside items throws.
 */
package com.example.simplecalculator.ui

import com.example.simplecalculator.data.CartItem

internal class CartItemContentTypeFunction(
    private val contentType: (CartItem) -> Any?,
    private val items: List<CartItem>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int) = contentType(items[index])
}
