package com.example.simplecalculator.ui

import androidx.compose.ui.graphics.Color

/**
 * One cash-note button of the change calculator; equality compares label, amount and color.
 */
internal data class CashNoteItem(
    val label: String,
    val amount: Double,
    val color: Color
)
