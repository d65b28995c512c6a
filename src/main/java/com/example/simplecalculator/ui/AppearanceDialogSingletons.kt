/*
 * Keeps the text content for the settings dialog as composable lambdas stored once in an object,
 * so every caller reuses the same lambda instances rather than building new ones. Each lambda
 * shows one fixed label with no state or arguments.
 */
package com.example.simplecalculator.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Shared text content for the appearance dialog's title and buttons.
internal object AppearanceDialogSingletons {
    /**
     * The RowScope receiver matches the content slot type of Material3 buttons, so these labels
     * can be passed straight in as button content.
     */
    val bluetoothPrinterTestLabel: @Composable RowScope.() -> Unit = {
        Text("UJI PENCETAK BLUETOOTH")
    }

    val menuBackupRestoreLabel: @Composable RowScope.() -> Unit = {
        Text("SALINAN DAN PEMULIHAN MENU")
    }

    val shopBackupRestoreLabel: @Composable RowScope.() -> Unit = {
        Text("SALINAN DAN PEMULIHAN BRARATIX")
    }

    val salesBackupRestoreLabel: @Composable RowScope.() -> Unit = {
        Text("SALINAN DAN PEMULIHAN JUALAN")
    }

    val websiteLabel: @Composable RowScope.() -> Unit = {
        Text("PERLUKAN LAMAN WEB?")
    }

    val shopInfoLabel: @Composable RowScope.() -> Unit = {
        Text("MAKLUMAT BRARATIX")
    }

    /**
     * Unlike the other labels, this one has no RowScope receiver, so it fits a plain composable
     * slot such as a dialog title rather than a button's row content.
     */
    val settingsTitle: @Composable () -> Unit = {
        Text("Tetapan")
    }

    val userGuideLabel: @Composable RowScope.() -> Unit = {
        Text("PANDUAN PENGGUNA")
    }

    val closeLabel: @Composable RowScope.() -> Unit = {
        Text("TUTUP")
    }

    val sendSuggestionLabel: @Composable RowScope.() -> Unit = {
        Text("HANTAR CADANGAN")
    }

    val voiceSetupLabel: @Composable RowScope.() -> Unit = {
        Text("PASANG SUARA")
    }

}
