/*
 * Accent colour choices, each with a label, a light-theme primary and a dark-theme primary;
 * SimpleCalculatorTheme picks color or darkColor based on darkTheme.
 */
package com.example.simplecalculator.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * ORANGE and GREEN reuse palette values from Color.kt, while BLUE and PURPLE define their own.
 */
enum class ThemeColor(val label: String, val color: Color, val darkColor: Color) {
    ORANGE("Jingga", VibrantOrange, Color(0xFFFFB77D)),
    BLUE("Biru", Color(0xFF1565C0), Color(0xFF9ACBFF)),
    GREEN("Hijau", BrightGreen, Color(0xFF9BD99A)),
    PURPLE("Ungu", Color(0xFF6A1B9A), Color(0xFFE0B6FF))
}
