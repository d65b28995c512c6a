/*
 * Light, dark or follow-the-phone theme choices, each with a text label.
 */
package com.example.simplecalculator.ui.theme

enum class ThemeMode(val label: String) {
    LIGHT("Cerah"),
    DARK("Gelap"),
    SYSTEM("Ikut telefon")
}
