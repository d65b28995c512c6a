/*
 * Bold POS text styles, plugged into the app's Material Typography, which SimpleCalculatorTheme
 * passes to MaterialTheme. Text roles not set here keep the Material3 defaults.
 */
package com.example.simplecalculator.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// POS Specific Styles
val PosItemNameStyle = TextStyle(
    fontFamily = FontFamily.Default,
    fontWeight = FontWeight.Bold,
    fontSize = 20.sp,
    lineHeight = 26.sp
)

/**
 * Price text, mapped to titleSmall below. At 22sp it is larger than the 20sp item name in
 * titleMedium, even though the role name is smaller.
 */
val PosPriceStyle = TextStyle(
    fontFamily = FontFamily.Default,
    fontWeight = FontWeight.Bold,
    fontSize = 22.sp,
    lineHeight = 28.sp
)

/**
 * Largest style, used as displayLarge. Its 42sp line height adds 6sp over the 36sp font size, the
 * same gap as the item and price styles (26 over 20, 28 over 22).
 */
val PosTotalAmountStyle = TextStyle(
    fontFamily = FontFamily.Default,
    fontWeight = FontWeight.Bold,
    fontSize = 36.sp,
    lineHeight = 42.sp
)

// Basic app type, declared after the POS styles it uses
val Typography = Typography(
    displayLarge = PosTotalAmountStyle,
    titleLarge = TextStyle(
        fontFamily = FontFamily.Default,
        fontWeight = FontWeight.Bold,
        fontSize = 24.sp,
        lineHeight = 30.sp
    ),
    titleMedium = PosItemNameStyle,
    titleSmall = PosPriceStyle,
    bodyLarge = TextStyle(
        fontFamily = FontFamily.Default,
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp,
        lineHeight = 24.sp,
        letterSpacing = 0.5.sp
    )
)
