package com.example.simplecalculator.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * darkTheme defaults to the device setting at composition time.
 */
@Composable
fun SimpleCalculatorTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = false,
    themeColor: ThemeColor = ThemeColor.ORANGE,
    content: @Composable () -> Unit
) {
    // Only primary follows themeColor; e.g. BLUE gives 0xFF1565C0 in light and 0xFF9ACBFF in dark.
    // All other roles are fixed.
    val colorScheme = when {
        // Roles left unset here, such as tertiary, keep darkColorScheme defaults rather than the
        // light values.
        darkTheme -> darkColorScheme(
            primary = themeColor.darkColor,
            onPrimary = Color(0xFF171717),       // Teks/ikon di atas warna primary
            secondary = Color(0xFF90CAF9),
            onSecondary = Color(0xFF003258),     // Teks/ikon di atas warna sekunder
            background = Color(0xFF121212),      // Warna latar belakang utama
            onBackground = Color(0xFFF2F2F2),
            surface = Color(0xFF202124),
            onSurface = Color(0xFFF2F2F2),       // Warna teks utama
            surfaceVariant = Color(0xFF333438),
            onSurfaceVariant = Color(0xFFE0E0E0),
            outline = Color(0xFF9A9A9A),
        )

        else -> lightColorScheme(
            /* Primary Colors */
            primary = themeColor.color,
            onPrimary = SurfaceWhite,            // Teks/ikon di atas warna primary

            /* Secondary Colors */
            secondary = CoolBlue,
            onSecondary = SurfaceWhite,          // Teks/ikon di atas warna sekunder

            /* Tertiary Colors */
            tertiary = WarmRed,
            onTertiary = SurfaceWhite,

            /* Background Color */
            background = CreamBackground,       // Warna latar belakang utama
            onBackground = DarkText,            // Warna teks penting utama

            /* Surface colors */
            surface = SurfaceWhite,
            onSurface = DarkText,               // Warna teks utama
            surfaceVariant = CardBackground,
            onSurfaceVariant = DarkText
        )
    }

    // Typography is the val from Type.kt; everything inside content reads these colors and text
    // styles.
    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}
