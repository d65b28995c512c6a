/*
 * Shop details; text fields default to empty strings and image paths to null.
 */
package com.example.simplecalculator.data

data class ShopProfile(
    val name: String = "",
    val address: String = "",
    val phone: String = "",
    val footer: String = "",
    val logoPath: String? = null,
    val qrPath: String? = null
)
