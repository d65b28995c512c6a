/*
 * One line of print output, optionally bold or carrying an image path.
 */
package com.example.simplecalculator.data

data class PrintLine(
    val text: String,
    val bold: Boolean = false,
    val imagePath: String? = null,
)
