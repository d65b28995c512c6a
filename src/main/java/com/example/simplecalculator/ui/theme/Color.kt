package com.example.simplecalculator.ui.theme

import androidx.compose.ui.graphics.Color

// Warna Utama POS
val CreamBackground = Color(0xFFFFFDF9)    // Latar belakang utama: krem hangat
val DarkText = Color(0xFF1E1E1E)           // Teks utama: abu tua pekat
val VibrantOrange = Color(0xFFE65100)      // Aksen utama: oranye pekat
val CoolBlue = Color(0xFF0277BD)           // Aksen sekunder: biru
val WarmRed = Color(0xFFC62828)            // Aksen tersier: merah
val BrightGreen = Color(0xFF2E7D32)        // Hijau

// Warna Bantuan
val SurfaceWhite = Color(0xFFFFFFFF)
/**
 * Light scheme surfaceVariant, so cards sit slightly off the white surface.
 */
val CardBackground = Color(0xFFF5F5F0)     // Card bg lembut (krem keabuan)
/**
 * Takes BrightGreen's value, so changing BrightGreen also changes the selected border.
 */
val SelectedBorderGreen = BrightGreen
val SoftGrayBorder = Color(0xFFE0E0E0)     // Border abu lembut

// Warna Bawaan
val Purple80 = Color(0xFFD0BCFF)
val PurpleGrey80 = Color(0xFFCCC2DC)
val Pink80 = Color(0xFFEFB8C8)

val Purple40 = Color(0xFF6650a4)
val PurpleGrey40 = Color(0xFF625b71)
val Pink40 = Color(0xFF7D5260)
