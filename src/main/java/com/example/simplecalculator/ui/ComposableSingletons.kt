/*
 * Holds ready-made composable text lambdas in a nested singleton object, so that screens can pass
 * the same lambda instance on every recomposition instead of building a new one. Each value is
 * created once, when its object is first accessed, and is never reassigned.
 */
package com.example.simplecalculator.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.HelpOutline
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Assessment
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.Remove
import androidx.compose.material.icons.rounded.Settings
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
import com.example.simplecalculator.ui.theme.WarmRed

/**
 * Each composable lambda lives in a val of this object, so one instance serves every caller for
 * the app's lifetime and an equal parameter lets callers skip recomposition.
 */
object ComposableSingletons {
    // Cache lambdas to ensure stable identity and prevent unnecessary recompositions
    object MenuEditorDialog {
        /**
         * Lambdas with a RowScope receiver fit Material3 button content slots, which place their
         * children in a row. Lambdas without a receiver fit slots that take plain content, such as
         * a dialog title, body text or text-field label.
         */
        internal val closeButtonText: @Composable RowScope.() -> Unit = { Text("TUTUP") }
        internal val manageMenuTitle: @Composable () -> Unit = { Text("Urus Menu") }
        internal val manageCategoriesButtonText: @Composable RowScope.() -> Unit = { Text("URUS KATEGORI") }
        internal val addItemButtonText: @Composable RowScope.() -> Unit = { Text("TAMBAH ITEM") }
        internal val editItemButtonText: @Composable RowScope.() -> Unit = { Text("UBAH") }
        internal val deleteItemButtonText: @Composable RowScope.() -> Unit = { Text("PADAM") }
        internal val confirmDeleteItemButtonText: @Composable RowScope.() -> Unit = { Text("YA, PADAM") }
        internal val cancelDeleteItemButtonText: @Composable RowScope.() -> Unit = { Text("BATAL") }
        internal val deleteItemWarningText: @Composable () -> Unit = { Text("Item akan dibuang daripada menu. Resit jualan lama tidak akan berubah.") }
        internal val saveItemButtonText: @Composable RowScope.() -> Unit = { Text("SIMPAN") }
        /**
         * This repeats the text of cancelDeleteItemButtonText but is a separate object, so each call
         * site keeps its own reference.
         */
        internal val cancelItemButtonText: @Composable RowScope.() -> Unit = { Text("BATAL") }
        internal val itemNameLabel: @Composable () -> Unit = { Text("Nama item") }
        internal val priceLabel: @Composable () -> Unit = { Text("Harga (RM)") }
        internal val pickImageButtonText: @Composable RowScope.() -> Unit = { Text("PILIH GAMBAR") }
        internal val removeImageButtonText: @Composable RowScope.() -> Unit = { Text("BUANG GAMBAR") }
        internal val doneButtonText: @Composable RowScope.() -> Unit = { Text("SELESAI") }
        internal val manageCategoriesTitle: @Composable () -> Unit = { Text("Urus Kategori") }
        internal val addCategoryButtonText: @Composable RowScope.() -> Unit = { Text("TAMBAH KATEGORI") }
        internal val editCategoryButtonText: @Composable RowScope.() -> Unit = { Text("UBAH") }
        internal val deleteCategoryButtonText: @Composable RowScope.() -> Unit = { Text("PADAM") }
        internal val saveCategoryButtonText: @Composable RowScope.() -> Unit = { Text("SIMPAN") }
        internal val cancelCategoryButtonText: @Composable RowScope.() -> Unit = { Text("BATAL") }
        internal val confirmDeleteCategoryButtonText: @Composable RowScope.() -> Unit = { Text("YA, PADAM") }
        internal val cancelDeleteCategoryButtonText: @Composable RowScope.() -> Unit = { Text("BATAL") }
        /**
         * A caller picks a lambda by name, so changing the text here affects only the places that
         * use it.
         */
        internal val categoryNameLabel: @Composable () -> Unit = { Text("Nama kategori") }
    }

    /**
     * The RowScope receiver means these can only fill a row-scoped content slot; the () -> Unit
     * ones fill plain slots.
     */
    val confirmClearCartButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "YA, PADAM",
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }

    val cancelClearCartButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "BATAL",
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * The colors are read from MaterialTheme at composition, so the text follows the active theme,
     * unlike the fixed white above.
     */
    val clearCartTitle: @Composable () -> Unit = @Composable {
        Text(
            "Padam semua kiraan?",
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold
        )
    }

    val clearCartQuestionText: @Composable () -> Unit = @Composable {
        Text(
            text = "Adakah anda pasti mahu memadam semua item dalam troli?",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 16.sp
        )
    }

    val closeGuideButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text("TUTUP")
    }

    val userGuideTitle: @Composable () -> Unit = @Composable {
        Text("Panduan Pengguna")
    }

    val malayButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text("BM")
    }

    val englishButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text("English")
    }

    val chineseButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text("中文")
    }

    val voiceSetupOkButtonText: @Composable RowScope.() -> Unit = @Composable {
        // This and errorOkButtonText show the same text but are separate instances, so editing one
        // leaves the other unchanged.
        Text("OK")
    }

    val openVoiceSettingsButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text("BUKA TETAPAN SUARA")
    }

    val laterButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text("KEMUDIAN")
    }

    val voiceSetupTitle: @Composable () -> Unit = @Composable {
        Text("Tetapan suara")
    }

    val errorOkButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text("OK")
    }

    val saleErrorTitle: @Composable () -> Unit = @Composable {
        Text("Ralat Jualan")
    }

    /**
     * The contentDescription is what accessibility services announce, and the onPrimary tint
     * tracks the current theme.
     */
    val settingsIcon: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = Icons.Rounded.Settings,
            contentDescription = "Tetapan",
            tint = MaterialTheme.colorScheme.onPrimary
        )
    }

    val manageMenuIcon: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = Icons.Rounded.Edit,
            contentDescription = "Urus menu",
            tint = MaterialTheme.colorScheme.onPrimary
        )
    }

    val imageCreditsIcon: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = Icons.AutoMirrored.Rounded.HelpOutline,
            contentDescription = "Kredit gambar",
            tint = MaterialTheme.colorScheme.onPrimary
        )
    }

    /**
     * 26.dp makes this icon slightly larger than the other toolbar icons, which keep the default
     * size.
     */
    val todaySalesIcon: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = Icons.Rounded.Assessment,
            contentDescription = "Jualan Hari Ini",
            modifier = Modifier.size(26.dp),
            tint = MaterialTheme.colorScheme.onPrimary
        )
    }

    val imageCreditsTitle: @Composable () -> Unit = @Composable {
        Text("Kredit Gambar")
    }

    val closeCreditsButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text("TUTUP")
    }

    val decreaseIcon: @Composable () -> Unit = @Composable {
        // The Box centers the icon within whatever size the caller gives this slot.
        Box(contentAlignment = Alignment.Center) {
            Icon(imageVector = Icons.Rounded.Remove, contentDescription = "Kurang", modifier = Modifier.size(24.dp), tint = Color.White)
        }
    }

    val increaseIcon: @Composable () -> Unit = @Composable {
        Box(contentAlignment = Alignment.Center) {
            Icon(imageVector = Icons.Rounded.Add, contentDescription = "Tambah", modifier = Modifier.size(24.dp), tint = Color.White)
        }
    }

    /**
     * WarmRed is a fixed color, so this icon does not change with the theme.
     */
    val removeItemIcon: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = Icons.Rounded.Close,
            contentDescription = "Padam Item",
            modifier = Modifier.size(20.dp),
            tint = WarmRed
        )
    }

    val clearAllButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text("PADAM SEMUA", fontSize = 17.sp, fontWeight = FontWeight.Bold)
    }

    val checkoutButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text("KIRA BAKI / SELESAI", fontSize = 17.sp, fontWeight = FontWeight.Bold)
    }

    /**
     * This renders PosScreen with no arguments, so any state it needs comes from inside it.
     */
    val posScreen: @Composable () -> Unit = @Composable {
        PosScreen()
    }
}
