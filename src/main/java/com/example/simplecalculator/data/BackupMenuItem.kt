/*
 * Pairs a menu item with its optional image bytes for backup.
 */
package com.example.simplecalculator.data

data class BackupMenuItem(
    val item: MenuItem,
    val image: ByteArray?
)
