package com.example.simplecalculator.data

/**
 * A menu category chosen by the shop. The id is what MenuItem.categoryId refers to; "SEMUA" is
 * reserved for the all-categories filter.
 */
data class MenuCategory(val id: String, val name: String)
