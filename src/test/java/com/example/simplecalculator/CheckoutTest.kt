/*
 * Drives whole sales through the real screen under Robolectric. Items are picked by category, the
 * order is reviewed, and cash is entered by note buttons or typed text; the saved receipt is then
 * read back from the sales database in sen. The first test also follows the receipt through
 * sharing, system printing and a paired Bluetooth printer, capturing each output.
 */
package com.example.simplecalculator

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.simplecalculator.data.SalesDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A narrow but very tall screen keeps more of the lazily built product grid composed, so items can
 * be found by text without scrolling.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w320dp-h2400dp", shadows = [CapturingPrintManager::class])
class CheckoutTest {
    @get:Rule
    val rule = appRule()

    @After
    fun closeDatabase() = closeSalesDatabase()

    /**
     * Taps the category chip before each item, so repeating a pair adds that item again; it then
     * opens the review and proceeds to the change dialog.
     */
    private fun checkout(vararg items: Pair<String, String>) {
        items.forEach { (category, item) ->
            rule.onNodeWithText(category).performClick()
            rule.onNodeWithText(item).performClick()
        }
        rule.onNodeWithText("KIRA BAKI / SELESAI").performClick()
        rule.onNodeWithText("TERUSKAN KE BAYARAN").performClick()
    }

    /**
     * The DAO call is suspending, so runBlocking waits for it on the test thread.
     */
    private fun savedSales() = runBlocking { SalesDatabase.get(context).salesDao().allReceipts() }

    @Test
    fun `a sale paid with notes is saved and its receipt shared, printed and sent to a printer`() {
        rule.showPosScreen()
        val printer = pairPrinter()
        checkout("Nasi" to "Nasi Goreng Biasa", "Minuman" to "Teh O Panas")
        rule.onNodeWithText("Jumlah: RM 8.80 (2 item)").assertExists()
        // A first RM5 note is short of the RM 8.80 total, so finishing stays disabled; a second
        // makes 10.00 cash and 1.20 change.
        rule.onNodeWithText("RM5").performClick()
        rule.onNodeWithText("Tunai belum mencukupi.").assertExists()
        rule.onNodeWithText("SELESAI").assertIsNotEnabled()
        rule.onNodeWithText("RM5").performClick()
        rule.onNodeWithText("Baki: RM 1.20").assertExists()
        rule.onNodeWithText("SELESAI").performClick()
        rule.waitForText("Jualan selesai")
        val sale = savedSales().single()
        // Amounts are stored in sen: 8.80, 10.00 and 1.20 ringgit become 880, 1000 and 120.
        assertEquals(listOf(880L, 1000L, 120L), listOf(sale.sale.totalSen, sale.sale.cashSen, sale.sale.changeSen))
        assertEquals(listOf("Nasi Goreng Biasa", "Teh O Panas"), sale.items.map { it.name })

        rule.onNodeWithText("KONGSI RESIT PDF").performClick()
        // The chooser is started asynchronously, so the test waits for it.
        rule.waitFor { shadowOf(rule.activity).peekNextStartedActivity() != null }
        // The started activity is the chooser; the send intent sits inside it under EXTRA_INTENT.
        val send = shadowOf(rule.activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("application/pdf", send.type)
        val pdf = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("com.example.simplecalculator.fileprovider", pdf.authority)
        // Reading through the content resolver shows the URI is readable and that the file starts
        // with the PDF signature.
        assertEquals("%PDF", context.contentResolver.openInputStream(pdf)!!.use { String(it.readNBytes(4)) })

        rule.onNodeWithText("CETAK PDF / SIMPAN").performClick()
        rule.waitFor { CapturingPrintManager.printed != null }
        assertEquals("%PDF", String(CapturingPrintManager.writeDocument().copyOf(4)))

        rule.onNodeWithText("CETAK BLUETOOTH").performClick()
        val bytes = rule.printToPairedPrinter(printer)
        // Only fixed leading and trailing bytes of the printer output are compared, not the bytes
        // in between.
        assertArrayEquals(byteArrayOf(0x1B, 0x40, 0x1D, 0x76, 0x30, 0, 48), bytes.copyOf(7))
        assertArrayEquals(byteArrayOf(0x0A, 0x0A, 0x0A), bytes.copyOfRange(bytes.size - 3, bytes.size))
        rule.onNodeWithText("Tutup").performClick()
        rule.onNodeWithText("TUTUP").performClick()
        // Closing the receipt leaves an empty cart, so the screen total reads RM 0.00.
        rule.onNodeWithText("RM 0.00").assertExists()
    }

    @Test
    fun `typed cash pays a sale, and an unreadable amount shows its error`() {
        rule.showPosScreen()
        checkout("Mee" to "Mee Sup", "Mee" to "Mee Sup", "Minuman" to "Teh O Ais")
        // A comma decimal is not accepted as cash, so finishing stays disabled; a unit word
        // instead shows the invalid-amount message.
        rule.onNodeWithText("Masukkan jumlah tunai (RM)").performTextReplacement("12,5")
        rule.onNodeWithText("SELESAI").assertIsNotEnabled()
        rule.onNodeWithText("Masukkan jumlah tunai (RM)").performTextReplacement("20 ringgit")
        rule.onNodeWithText("Jumlah tunai tidak sah.").assertExists()
        rule.onNodeWithText("Masukkan jumlah tunai (RM)").performTextReplacement("20")
        // Two Mee Sup and a Teh O Ais total 18.50, so 20 in cash leaves 1.50 change, saved as
        // 1850, 2000 and 150 sen.
        rule.onNodeWithText("Baki: RM 1.50").assertExists()
        rule.onNodeWithText("SELESAI").assertIsEnabled().performClick()
        rule.waitForText("Jualan selesai")
        val sale = savedSales().single().sale
        assertEquals(listOf(1850L, 2000L, 150L), listOf(sale.totalSen, sale.cashSen, sale.changeSen))
    }
}
