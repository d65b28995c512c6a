/*
 * Turns a per-receipt key function into a key lookup by list index.
 */
package com.example.simplecalculator.ui

import com.example.simplecalculator.data.Receipt

class ItemKeyAt(
    private val key: (Receipt) -> Any,
    private val items: List<Receipt>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
