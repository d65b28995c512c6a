/*
 * Restores categories and the menu from backup bytes, then publishes them, selects "SEMUA" and
 * clears any error; a failing restoreBackup leaves the state untouched.
 */
package com.example.simplecalculator.viewmodel

import com.example.simplecalculator.data.MenuRepository

private suspend fun restoreMenuFromBackup(
    repository: MenuRepository,
    bytes: ByteArray,
    model: PosViewModel,
) {
    val restored = repository.restoreBackup(bytes)
    model._categories.value = restored.first
    model._menu.value = restored.second
    model._selectedCategoryId.value = "SEMUA"
    model._menuAvailable.value = true
    model._menuError.value = null
}
