/*
 * Adapts a per-item key function to a by-index lookup over the menu list.
 */
package com.example.simplecalculator.ui

import com.example.simplecalculator.data.MenuItem

class EditReceiptItemKey(
    private val key: (MenuItem) -> Any,
    private val items: List<MenuItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
