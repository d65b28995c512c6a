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
        internal val lambda1: @Composable RowScope.() -> Unit = { Text("TUTUP") }
        internal val lambda2: @Composable () -> Unit = { Text("Urus Menu") }
        internal val lambda3: @Composable RowScope.() -> Unit = { Text("URUS KATEGORI") }
        internal val lambda4: @Composable RowScope.() -> Unit = { Text("TAMBAH ITEM") }
        internal val lambda5: @Composable RowScope.() -> Unit = { Text("UBAH") }
        internal val lambda6: @Composable RowScope.() -> Unit = { Text("PADAM") }
        internal val lambda7: @Composable RowScope.() -> Unit = { Text("YA, PADAM") }
        internal val lambda8: @Composable RowScope.() -> Unit = { Text("BATAL") }
        internal val lambda9: @Composable () -> Unit = { Text("Item akan dibuang daripada menu. Resit jualan lama tidak akan berubah.") }
        internal val lambda10: @Composable RowScope.() -> Unit = { Text("SIMPAN") }
        /**
         * This repeats the text of lambda8 but is a separate object, so each call site keeps its
         * own reference.
         */
        internal val lambda11: @Composable RowScope.() -> Unit = { Text("BATAL") }
        internal val lambda12: @Composable () -> Unit = { Text("Nama item") }
        internal val lambda13: @Composable () -> Unit = { Text("Harga (RM)") }
        internal val lambda14: @Composable RowScope.() -> Unit = { Text("PILIH GAMBAR") }
        internal val lambda15: @Composable RowScope.() -> Unit = { Text("BUANG GAMBAR") }
        internal val lambda16: @Composable RowScope.() -> Unit = { Text("SELESAI") }
        internal val lambda17: @Composable () -> Unit = { Text("Urus Kategori") }
        internal val lambda18: @Composable RowScope.() -> Unit = { Text("TAMBAH KATEGORI") }
        internal val lambda19: @Composable RowScope.() -> Unit = { Text("UBAH") }
        internal val lambda20: @Composable RowScope.() -> Unit = { Text("PADAM") }
        internal val lambda21: @Composable RowScope.() -> Unit = { Text("SIMPAN") }
        internal val lambda22: @Composable RowScope.() -> Unit = { Text("BATAL") }
        internal val lambda23: @Composable RowScope.() -> Unit = { Text("YA, PADAM") }
        internal val lambda24: @Composable RowScope.() -> Unit = { Text("BATAL") }
        /**
         * The number in each name only sets it apart from the others. A caller picks a lambda by
         * name, so changing the text here affects only the places that use it.
         */
        internal val lambda25: @Composable () -> Unit = { Text("Nama kategori") }
    }

    /**
     * The RowScope receiver means these can only fill a row-scoped content slot; the () -> Unit
     * ones fill plain slots.
     */
    val lambda1185050885: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "YA, PADAM",
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }

    val lambda539557437: @Composable RowScope.() -> Unit = @Composable {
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
    val lambda1924832143: @Composable () -> Unit = @Composable {
        Text(
            "Padam semua kiraan?",
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold
        )
    }

    val lambda1507830992: @Composable () -> Unit = @Composable {
        Text(
            text = "Adakah anda pasti mahu memadam semua item dalam troli?",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 16.sp
        )
    }

    val lambda1223873927: @Composable RowScope.() -> Unit = @Composable {
        Text("TUTUP")
    }

    val lambda1293929266: @Composable () -> Unit = @Composable {
        Text("Panduan Pengguna")
    }

    val lambda1194788762: @Composable RowScope.() -> Unit = @Composable {
        Text("BM")
    }

    val lambda1162609379: @Composable RowScope.() -> Unit = @Composable {
        Text("English")
    }

    val lambda714493794: @Composable RowScope.() -> Unit = @Composable {
        Text("中文")
    }

    val lambda1228468009: @Composable RowScope.() -> Unit = @Composable {
        // This and lambda1368888386 show the same text but are separate instances, so editing one
        // leaves the other unchanged.
        Text("OK")
    }

    val lambda1473360197: @Composable RowScope.() -> Unit = @Composable {
        Text("BUKA TETAPAN SUARA")
    }

    val lambda149028086: @Composable RowScope.() -> Unit = @Composable {
        Text("KEMUDIAN")
    }

    val lambda226018448: @Composable () -> Unit = @Composable {
        Text("Tetapan suara")
    }

    val lambda1368888386: @Composable RowScope.() -> Unit = @Composable {
        Text("OK")
    }

    val lambda1154633518: @Composable () -> Unit = @Composable {
        Text("Ralat Jualan")
    }

    /**
     * The contentDescription is what accessibility services announce, and the onPrimary tint
     * tracks the current theme.
     */
    val lambda667339918: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = Icons.Rounded.Settings,
            contentDescription = "Tetapan",
            tint = MaterialTheme.colorScheme.onPrimary
        )
    }

    val lambda1929466679: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = Icons.Rounded.Edit,
            contentDescription = "Urus menu",
            tint = MaterialTheme.colorScheme.onPrimary
        )
    }

    val lambda1164359274: @Composable () -> Unit = @Composable {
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
    val lambda1237923412: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = Icons.Rounded.Assessment,
            contentDescription = "Jualan Hari Ini",
            modifier = Modifier.size(26.dp),
            tint = MaterialTheme.colorScheme.onPrimary
        )
    }

    val lambda1267116839: @Composable () -> Unit = @Composable {
        Text("Kredit Gambar")
    }

    val lambda1726654355: @Composable RowScope.() -> Unit = @Composable {
        Text("TUTUP")
    }

    val lambda654005346: @Composable () -> Unit = @Composable {
        // The Box centers the icon within whatever size the caller gives this slot.
        Box(contentAlignment = Alignment.Center) {
            Icon(imageVector = Icons.Rounded.Remove, contentDescription = "Kurang", modifier = Modifier.size(24.dp), tint = Color.White)
        }
    }

    val lambda929638987: @Composable () -> Unit = @Composable {
        Box(contentAlignment = Alignment.Center) {
            Icon(imageVector = Icons.Rounded.Add, contentDescription = "Tambah", modifier = Modifier.size(24.dp), tint = Color.White)
        }
    }

    /**
     * WarmRed is a fixed color, so this icon does not change with the theme.
     */
    val lambda1342766499: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = Icons.Rounded.Close,
            contentDescription = "Padam Item",
            modifier = Modifier.size(20.dp),
            tint = WarmRed
        )
    }

    val lambda1872366810: @Composable RowScope.() -> Unit = @Composable {
        Text("PADAM SEMUA", fontSize = 17.sp, fontWeight = FontWeight.Bold)
    }

    val lambda1805117123: @Composable RowScope.() -> Unit = @Composable {
        Text("KIRA BAKI / SELESAI", fontSize = 17.sp, fontWeight = FontWeight.Bold)
    }

    /**
     * This renders PosScreen with no arguments, so any state it needs comes from inside it.
     */
    val lambda1486909702: @Composable () -> Unit = @Composable {
        PosScreen()
    }
}
