/*
 * Groups a shop profile with optional raw bytes for its logo and QR images.
 */
package com.example.simplecalculator.data

data class ShopBackupData(
    val profile: ShopProfile,
    val logo: ByteArray?,
    val qr: ByteArray?
)
