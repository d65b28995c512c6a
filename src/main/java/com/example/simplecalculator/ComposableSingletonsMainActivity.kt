/*
 * Holds composable lambdas as singletons: a text label, padded brand text, and a brand chip that
 * wraps that text in a rounded, tonally elevated Surface.
 */
package com.example.simplecalculator

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Each value is created once when this object is initialised, so every caller reuses the same
 * lambda instance.
 */
internal object ComposableSingletonsMainActivity {
    val activationCodeLabel: @Composable () -> Unit = { Text(text = "Kod pengaktifan") }
    /**
     * The padding sits inside the Surface content, so the chip's rounded background extends 16.dp
     * sideways and 8.dp vertically past the text.
     */
    val brandText: @Composable () -> Unit = {
        Text(
            "Powered by Sample Studio",
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
        )
    }
    /**
     * Wraps brandText in a 24.dp rounded Surface with tonal elevation. Its
     * AnimatedVisibilityScope receiver lets it be passed as AnimatedVisibility content.
     */
    val brandChip: @Composable AnimatedVisibilityScope.() -> Unit = {
        Surface(
            shape = RoundedCornerShape(24.dp),
            tonalElevation = 6.dp,
            content = brandText
        )
    }
}
