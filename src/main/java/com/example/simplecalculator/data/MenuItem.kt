/*
 * Holds one menu entry. categoryId defaults to the enum constant's name, matching
 * defaultCategories ids, and an image may come from a bundled resource or a file path.
 */
package com.example.simplecalculator.data

import androidx.compose.ui.graphics.vector.ImageVector

data class MenuItem(
    val id: String,
    val name: String,
    val price: Double,
    val category: Category,
    val temperature: DrinkTemperature = DrinkTemperature.NONE,
    val icon: ImageVector,
    val photoRes: Int? = null,
    val photoPath: String? = null,       // file path for user-added custom images
    val categoryId: String = category.name
)
