/*
 * Adapts a per-item content-type function to a by-index lookup over the menu list.
 */
package com.example.simplecalculator.ui

import com.example.simplecalculator.data.MenuItem

class EditReceiptItemContentType(
    private val contentType: (MenuItem) -> Any?,
    private val items: List<MenuItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
