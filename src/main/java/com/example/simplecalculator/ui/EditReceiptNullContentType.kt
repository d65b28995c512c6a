/*
 * A content-type function that ignores its argument and always returns null.
 */
package com.example.simplecalculator.ui

object EditReceiptNullContentType : (Any?) -> Nothing? {
    override fun invoke(value: Any?): Nothing? = null
}
