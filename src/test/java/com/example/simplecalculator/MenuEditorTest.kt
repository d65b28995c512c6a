/*
 * Exercises the menu editor through its dialogs and the view model. Categories and items are
 * added, edited and deleted, and a photo is attached by answering the picker with a generated PNG.
 * The menu backup is written to a picked file and restored from it. Native graphics mode lets
 * Bitmap encode real PNG data, and the sales database is closed after each test.
 */
package com.example.simplecalculator

import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToKeyAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToKey
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.simplecalculator.viewmodel.PosViewModel
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h2400dp")
class MenuEditorTest {
    @get:Rule
    val rule = appRule()

    @After
    fun closeDatabase() = closeSalesDatabase()

    /**
     * Writes a 40 by 30 magenta PNG to the same cache file on every call and returns that file,
     * ready for a picker answer or a file Uri.
     */
    private fun photo() = File(context.cacheDir, "kuih.png").also { file ->
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.MAGENTA) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Looks an item up by its shown name in the current menu. The result is null before it is
     * saved or after it is deleted.
     */
    private fun PosViewModel.item(name: String) = menu.value.firstOrNull { it.name == name }

    @Test
    fun `categories and items are added with a photo, edited, refused and deleted`() {
        val viewModel = rule.showPosScreen()
        rule.onNodeWithContentDescription("Urus menu").performClick()
        rule.tap("Urus Kategori")
        rule.tap("Tambah Kategori")
        rule.onNodeWithText("Nama Kategori").performTextReplacement("Kuih")
        rule.tap("Simpan")
        rule.waitFor { viewModel.categories.value.any { it.name == "Kuih" } }
        rule.tap("Tutup")

        rule.tap("Tambah Item")
        rule.onNodeWithText("Nama").performTextReplacement("Kuih Lapis")
        rule.onNodeWithText("Harga (RM)").performTextReplacement("1.50")
        // In the item dialog this picks the new Kuih category for the item.
        rule.tap("Kuih")
        rule.tap("Pilih Gambar")
        // Answers the picker that Pilih Gambar opened with the generated PNG.
        rule.runOnIdle { rule.activity.pick(photo()) }
        rule.tap("Simpan")
        rule.waitFor { viewModel.item("Kuih Lapis") != null }
        val added = viewModel.item("Kuih Lapis")!!
        assertEquals(1.5, added.price, 0.0)
        // The saved item's photoPath must name a file that exists on disk.
        assertTrue(File(added.photoPath!!).isFile)

        // The first Ubah belongs to Nasi Goreng Biasa, whose new price the following wait checks.
        rule.onAllNodesWithText("Ubah").onFirst().performClick()
        rule.onNodeWithText("Harga (RM)").performTextReplacement("7.50")
        rule.tap("Simpan")
        rule.waitFor { viewModel.item("Nasi Goreng Biasa")?.price == 7.5 }
        rule.onAllNodesWithText("Padam").onFirst().performClick()
        rule.waitForText("Padam Nasi Goreng Biasa?")
        rule.tap("Padam")
        rule.waitFor { viewModel.item("Nasi Goreng Biasa") == null }

        // "Kuih" holds Kuih Lapis: it can be renamed but not deleted.
        rule.tap("Urus Kategori")
        // tap takes the last Padam, which is on the newest category, Kuih. The second tap confirms
        // in the dialog on top.
        rule.tap("Padam")
        rule.tap("Padam")
        rule.waitForText("Pindahkan semua item ke kategori lain sebelum memadam kategori ini.")
        rule.tap("Batal")
        rule.tap("Ubah")
        rule.onNodeWithText("Nama Kategori").performTextReplacement("Kuih Muih")
        rule.tap("Simpan")
        // After the rename, the category is still the last one in the list.
        rule.waitFor { viewModel.categories.value.last().name == "Kuih Muih" }
        rule.tap("Tutup")
        rule.tap("Tutup")

        // Scrolls the category row, which is the scrollable node holding Semua, to the key equal
        // to Kuih Muih's id. This composes its chip before it is clicked.
        rule.onNode(hasScrollToKeyAction() and hasAnyDescendant(hasText("Semua"))).performScrollToKey(viewModel.categories.value.last().id)
        rule.onNodeWithText("Kuih Muih").performClick()
        rule.onNodeWithContentDescription("Kuih Lapis").assertExists()
        // Puts Kuih Lapis in the cart. With the cart not empty, opening Urus menu shows a warning,
        // and Tambah Item is disabled.
        rule.onNodeWithText("Kuih Lapis").performClick()
        rule.onNodeWithContentDescription("Urus menu").performClick()
        rule.waitForText("Selesaikan atau kosongkan troli sebelum mengubah menu.")
        rule.onAllNodesWithText("Tambah Item").onLast().assertIsNotEnabled()
    }

    @Test
    fun `the menu backup is written to a picked file and brings the menu and its photos back`() {
        val viewModel = rule.showPosScreen()
        rule.runOnIdle {
            // A copy of the first menu item with a new id and photoRes null, so its picture comes
            // only from the photo Uri passed to saveMenuItem.
            val item = viewModel.menu.value.first().copy(id = "kuih", name = "Kuih Lapis", photoRes = null)
            viewModel.saveMenuItem(item, android.net.Uri.fromFile(photo())) {}
        }
        rule.waitFor { viewModel.item("Kuih Lapis") != null }
        val file = File(context.cacheDir, "menu.json")
        rule.onNodeWithContentDescription("Tetapan").performClick()
        rule.tap("Backup menu")
        rule.tap("Simpan Salinan Menu")
        rule.runOnIdle { rule.activity.pick(file) }
        rule.waitForText("Salinan menu disimpan.", substring = true)

        rule.runOnIdle { viewModel.deleteMenuItem("kuih") {} }
        rule.waitFor { viewModel.item("Kuih Lapis") == null }
        rule.tap("Pilih Salinan Menu")
        rule.runOnIdle { rule.activity.pick(file) }
        // The count read from the file still includes Kuih Lapis, because the item was deleted
        // only after the backup was written.
        rule.waitForText("Fail mengandungi 34 item.", substring = true)
        rule.tap("Pulihkan Menu")
        rule.waitForText("Menu berjaya dipulihkan.")
        // After the restore, the item's photo file exists on disk again.
        assertTrue(File(viewModel.item("Kuih Lapis")!!.photoPath!!).isFile)
    }
}
