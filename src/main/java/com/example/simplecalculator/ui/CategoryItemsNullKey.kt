/*
 * A key function that returns null for every index, whatever argument it is given.
 */
package com.example.simplecalculator.ui

internal object CategoryItemsNullKey : Function1<Any, Any?> {

    override fun invoke(index: Any): Any? {

        return null
    }

}
