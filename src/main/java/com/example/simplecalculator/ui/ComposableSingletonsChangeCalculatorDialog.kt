/*
 * Holds fixed composable contents for the change calculator dialog: a close icon, a cash field
 * label and placeholder, and three button labels. None captures state. Colours come from
 * MaterialTheme at composition time, so the lambdas still follow the active theme while being
 * created only once. The RowScope lambdas fit a button's content slot, and the plain ones fit
 * icon, label or placeholder slots.
 */
package com.example.simplecalculator.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared, capture-free composable contents used by the change calculator dialog.
internal object ComposableSingletonsChangeCalculatorDialog {
    /**
     * The tint is read from the theme each time this is composed, so it changes with light and
     * dark schemes.
     */
    internal val closeIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Rounded.Close,
            contentDescription = "Tutup",
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    /**
     * The label and placeholder have no receiver, which matches the label and placeholder
     * parameters of Material 3 text fields.
     */
    internal val cashAmountLabel: @Composable () -> Unit = {
        Text("Masukkan jumlah tunai (RM)")
    }

    internal val cashAmountPlaceholder: @Composable () -> Unit = {
        Text("Contoh: 3 atau 0.5")
    }

    /**
     * The white text is fixed rather than taken from the theme, so it needs a dark enough button
     * background to stay readable.
     */
    internal val exactCashButtonText: @Composable RowScope.() -> Unit = {
        Text("DUIT CUKUP (EXACT)", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }

    /**
     * A nested Row sets its own 4dp gap between the icon and text, whatever arrangement the
     * button's row uses.
     */
    internal val resetCashButtonText: @Composable RowScope.() -> Unit = {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // The icon and text use the error colour, so this reset action looks different from
            // the other buttons.
            Icon(Icons.Rounded.Refresh, "Reset Tunai", modifier = Modifier.size(18.dp), tint = MaterialTheme.colorScheme.error)
            Text("Reset Tunai", color = MaterialTheme.colorScheme.error, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }
    }

    internal val cancelButtonText: @Composable RowScope.() -> Unit = {
        Text("BATAL", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }
}
