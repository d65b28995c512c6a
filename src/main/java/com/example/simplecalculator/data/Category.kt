/*
 * Menu categories, each carrying the label shown for it.
 */
package com.example.simplecalculator.data

enum class Category(val displayName: String) {
    SEMUA("Semua"),
    NASI("Nasi"),
    MEE("Mee"),
    ADD_ON("Add On"),
    RINGAN("Ringan"),
    MINUMAN("Minuman")
}
