package com.example.simplecalculator.ui

import androidx.compose.ui.graphics.Color

/**
 * Visible only in this file; equality compares label, amount and color.
 */
private data class CashNoteItem(
    val label: String,
    val amount: Double,
    val color: Color
)
