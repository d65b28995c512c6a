/*
 * Declares the suspending operations for loading and persisting menu items and categories. save
 * and delete take the current list and return a list for the caller to use.
 */
package com.example.simplecalculator.data

import android.net.Uri
import androidx.compose.ui.graphics.vector.ImageVector

interface MenuRepository {
    suspend fun load(): List<MenuItem>
    suspend fun save(items: List<MenuItem>, item: MenuItem, imageUri: Uri?): List<MenuItem>
    suspend fun delete(items: List<MenuItem>, id: String): List<MenuItem>
    suspend fun loadCategories(): List<MenuCategory>
    suspend fun saveCategories(categories: List<MenuCategory>)
    /**
     * Implementations that don't override backup or restore throw UnsupportedOperationException,
     * so callers must be ready to catch it.
     */
    suspend fun exportBackup(): ByteArray = throw UnsupportedOperationException("Menu backup unavailable")
    suspend fun restoreBackup(bytes: ByteArray): Pair<List<MenuCategory>, List<MenuItem>> =
        throw UnsupportedOperationException("Menu restore unavailable")
}

/**
 * The when is exhaustive over Category, so adding a constant forces a new branch here.
 */
fun iconFor(category: Category, temperature: DrinkTemperature): ImageVector = when (category) {
    Category.NASI       -> MenuIcons.nasi
    Category.MEE        -> MenuIcons.mee
    Category.ADD_ON     -> MenuIcons.egg
    Category.RINGAN     -> MenuIcons.snack
    Category.MINUMAN    -> if (temperature == DrinkTemperature.PANAS) MenuIcons.hotDrink else MenuIcons.coldDrink
    Category.SEMUA      -> MenuIcons.nasi
}
