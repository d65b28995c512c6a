package com.example.simplecalculator.ui

import com.example.simplecalculator.data.CartItem

// Default content type for cart rows: none.
internal object NoContentType : Function1<CartItem, Nothing?> {
    /**
     * Every row returns null, so all cart rows share one content type.
     */
    override fun invoke(p1: CartItem) = null
}
