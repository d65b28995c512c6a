/*
 * Turns a lazy list index into the menu item's content type, which may be null; for example, index
 * 0 yields contentType(items[0]).
 */
package com.example.simplecalculator.ui

import com.example.simplecalculator.data.MenuItem

internal class MenuItemTypeAdapter(
    private val contentType: (MenuItem) -> Any?,
    private val items: List<MenuItem>
) : Function1<Any, Any?> {

    override fun invoke(index: Any): Any? {
        return invoke((index as Number).toInt())
    }

    operator fun invoke(index: Int): Any? {

        return contentType(items[index])
    }

}
