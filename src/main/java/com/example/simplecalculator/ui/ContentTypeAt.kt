/*
 * Adapts a per-receipt content-type function into a lookup by list index.
 */
package com.example.simplecalculator.ui

import com.example.simplecalculator.data.Receipt

class ContentTypeAt(
    private val contentType: (Receipt) -> Any?,
    private val items: List<Receipt>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
