/*
 * Shows a scrollable settings dialog that holds no state of its own. The current theme mode, theme
 * colour and voice language come in as parameters. Each option row reports a tap through its
 * matching change callback, so the tick mark moves only after the caller passes back the new
 * value. The other buttons just forward clicks to actions the caller supplies. Both the confirm
 * button and a dismiss request end in onDismiss.
 */
package com.example.simplecalculator.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.simplecalculator.ui.theme.ThemeColor
import com.example.simplecalculator.ui.theme.ThemeMode
import com.braratix.kasir.util.VoiceLanguage

@Composable
fun AppearanceDialog(
    mode: ThemeMode,
    color: ThemeColor,
    onModeChange: (ThemeMode) -> Unit,
    onColorChange: (ThemeColor) -> Unit,
    onVoiceSetup: () -> Unit,
    voiceLanguage: VoiceLanguage,
    onVoiceLanguageChange: (VoiceLanguage) -> Unit,
    onShopProfile: () -> Unit,
    onGuide: () -> Unit,
    onFeedback: () -> Unit,
    onWebsite: () -> Unit,
    onPrinterTest: () -> Unit,
    onSalesBackup: () -> Unit,
    onMenuBackup: () -> Unit,
    onShopBackup: () -> Unit,
    onDismiss: () -> Unit,
) {
    // The Column scrolls so that the three option lists and nine action buttons stay reachable
    // when they are taller than the dialog.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { Button(onClick = onDismiss) { Text("Selesai") } },
        title = { Text("Tetapan") },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Text("Paparan")
                // Each enum entry gets one button, in declaration order, so a new ThemeMode entry
                // appears here with no change to this code.
                ThemeMode.entries.forEach { option ->
                    TextButton(onClick = { onModeChange(option) }) {
                        // Only the entry equal to mode gets the "✓ " prefix. For example, if mode
                        // is the second entry, just that row reads "✓ " plus its label.
                        Text((if (mode == option) "✓ " else "") + option.label)
                    }
                }
                Text("Warna tema")
                // This follows the mode list's pattern, but is keyed on color.
                ThemeColor.entries.forEach { option ->
                    TextButton(onClick = { onColorChange(option) }) {
                        Text((if (color == option) "✓ " else "") + option.label)
                    }
                }
                // The heading says that this choice changes only the voice language, while the
                // app's text stays in Malay.
                Text("Bahasa suara (paparan aplikasi masih Bahasa Melayu)")
                VoiceLanguage.entries.forEach { option ->
                    TextButton(onClick = { onVoiceLanguageChange(option) }) {
                        Text((if (voiceLanguage == option) "✓ " else "") + option.label)
                    }
                }
                // These buttons carry no state and do not close the dialog themselves; whether it
                // closes is up to the caller's callback.
                OutlinedButton(onClick = onVoiceSetup) { Text("Suara & perintah") }
                OutlinedButton(onClick = onShopProfile) { Text("Profil braratix") }
                OutlinedButton(onClick = onPrinterTest) { Text("Ujian pencetak") }
                OutlinedButton(onClick = onSalesBackup) { Text("Backup CSV") }
                OutlinedButton(onClick = onMenuBackup) { Text("Backup menu") }
                OutlinedButton(onClick = onShopBackup) { Text("Backup braratix") }
                OutlinedButton(onClick = onGuide) { Text("Panduan") }
                OutlinedButton(onClick = onFeedback) { Text("Maklum balas") }
                OutlinedButton(onClick = onWebsite) { Text("Laman web") }
            }
        },
    )
}
