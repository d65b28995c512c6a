/*
 * Saves the category list through the repository. Only after the save succeeds does it publish the
 * list and call onSuccess. Any other exception is logged and shown as a Malay error message.
 */
package com.example.simplecalculator.viewmodel

import com.example.simplecalculator.data.MenuCategory
import com.example.simplecalculator.data.MenuRepository
import java.util.concurrent.CancellationException
import java.util.logging.Level
import java.util.logging.Logger

private suspend fun updateCategories(
    repository: MenuRepository,
    categories: List<MenuCategory>,
    model: PosViewModel,
    onSuccess: () -> Unit,
) {
    try {
        repository.saveCategories(categories)
        model._categories.value = categories
        onSuccess()
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        Logger.getLogger("PosViewModel").log(Level.SEVERE, "Failed to save categories", error)
        model._menuError.value = "Kategori tidak dapat disimpan. Sila cuba lagi."
    } finally {
        // The busy flag is cleared on every path, including cancellation.
        model._menuBusy.value = false
    }
}
