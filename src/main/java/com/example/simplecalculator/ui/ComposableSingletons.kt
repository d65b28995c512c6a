/*
 * Holds ready-made composable text lambdas in a nested singleton object, so that screens can pass
 * the same lambda instance on every recomposition instead of building a new one. Each value is
 * created once, when its object is first accessed, and is never reassigned.
 */
package com.example.simplecalculator.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ComposableSingletons {
    // Cache lambdas to ensure stable identity and prevent unnecessary recompositions
    object MenuEditorDialogKt {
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
}
