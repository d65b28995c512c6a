/*
 * Snapshot of menu categories and items, bundled together for backup.
 */
package com.example.simplecalculator.data

data class BackupMenu(
    val categories: List<MenuCategory>,
    val items: List<BackupMenuItem>
)
