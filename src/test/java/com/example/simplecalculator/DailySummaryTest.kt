/*
 * Drives the daily sales summary end to end. Sales are rung up through the view model, and
 * receipts are then edited, refused, voided and reported through the dialogs, with totals checked
 * after each step. CapturingPrintManager is the print service, so the printed report can be read
 * back as bytes. The process-wide sales database is closed after each test, so the next test
 * starts with no receipts.
 */
package com.example.simplecalculator

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.simplecalculator.viewmodel.PosViewModel
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w320dp-h2400dp", shadows = [CapturingPrintManager::class])
class DailySummaryTest {
    @get:Rule
    val rule = appRule()

    @After
    fun closeDatabase() = closeSalesDatabase()

    /**
     * Rings up one sale of a single menu item paid with cashSen sen, for example 2000 for RM
     * 20.00. It waits for the completed receipt and dismisses it, so the next sale starts from the
     * POS screen. The item id must be on the menu, or first throws.
     */
    private fun PosViewModel.sell(itemId: String, cashSen: Long) {
        rule.runOnIdle {
            addItem(menu.value.first { it.id == itemId })
            setManualCash(cashSen)
            completeOrder()
        }
        rule.waitFor { completedReceipt.value != null }
        rule.runOnIdle { dismissCompletedReceipt() }
    }

    @Test
    fun `the day's sales are totalled, edited, voided and reported`() {
        val viewModel = rule.showPosScreen()
        val printer = pairPrinter()
        viewModel.sell("nasi_1", 2000)
        viewModel.sell("minuman_s1", 300)
        rule.onNodeWithContentDescription("Jualan Hari Ini").performClick()
        // 9.50 is the nasi_1 and minuman_s1 items together; the RM 23.00 of cash handed over is
        // not part of the total.
        rule.waitForText("Jumlah jualan: RM 9.50")
        rule.onNodeWithText("Bilangan pesanan: 2").assertExists()

        // One more Nasi Goreng Biasa on receipt 1, paid with RM 20.00.
        rule.onNodeWithText("#1 ", substring = true).performClick()
        rule.tap("UBAH RESIT")
        rule.tap("TAMBAH ITEM")
        rule.tap("Nasi Goreng Biasa - RM 7.00")
        rule.tap("OK")
        // 9.50 plus the added RM 7.00 item gives 16.50, and receipt 1 now comes to 14.00.
        rule.waitForText("Jumlah jualan: RM 16.50")
        rule.tap("TUTUP")

        // Receipt 2 was paid with RM 3.00: a second drink is refused, then the sale is voided.
        rule.onNodeWithText("#2 ", substring = true).performClick()
        rule.tap("UBAH RESIT")
        rule.tap("+")
        rule.tap("OK")
        // The drink costs 16.50 minus receipt 1's 14.00, which is RM 2.50. Two drinks come to RM
        // 5.00, more than the RM 3.00 paid, so the edit is refused.
        rule.waitForText("Tidak dapat mengubah resit. Pastikan jumlah tidak melebihi tunai diterima dan cuba lagi.")
        rule.tap("OK")
        rule.tap("BATAL")
        rule.tap("BATALKAN JUALAN")
        rule.tap("YA, BATALKAN")
        rule.waitForText("Resit #2 (DIBATALKAN)")
        rule.tap("TUTUP")
        // Only receipt 1's RM 14.00 remains. The voided receipt stays listed and marked, but it no
        // longer counts in the total or in the order count.
        rule.waitForText("Jumlah jualan: RM 14.00")
        rule.onNodeWithText("Bilangan pesanan: 1").assertExists()
        rule.onNodeWithText("DIBATALKAN").assertExists()

        rule.tap("CETAK LAPORAN HARIAN")
        rule.waitFor { CapturingPrintManager.printed != null }
        // ISO-8859-1 maps each byte to one char. Each drawn text line sits in parentheses, as
        // PdfDocumentStandIn writes it.
        val report = String(CapturingPrintManager.writeDocument(), Charsets.ISO_8859_1)
        assertTrue("(Jumlah jualan: RM 14.00)" in report && "(Pesanan dibatalkan: 1)" in report)
        rule.tap("LAPORAN BLUETOOTH")
        // Only the first two bytes sent over Bluetooth are compared.
        assertArrayEquals(byteArrayOf(0x1B, 0x40), rule.printToPairedPrinter(printer).copyOf(2))
        rule.tap("Tutup")

        rule.tap("JUALAN BULANAN")
        rule.waitForText("Jualan bulanan")
        rule.waitForText("Pesanan dibatalkan: 1")
        rule.onNodeWithText("Pesanan selesai: 1").assertExists()
        // The day and the month both total RM 14.00, so two nodes show this text while the monthly
        // dialog is open.
        rule.onAllNodesWithText("Jumlah jualan: RM 14.00").assertCountEquals(2)
        rule.tap("Tutup")
    }

    @Test
    fun `the summary moves between days but not past today`() {
        val viewModel = rule.showPosScreen()
        viewModel.sell("nasi_1", 700)
        rule.onNodeWithContentDescription("Jualan Hari Ini").performClick()
        rule.waitForText("Jumlah jualan: RM 7.00")
        // The summary opens on today, and there is no later day to step to.
        rule.onNodeWithText("SETERUS").assertIsNotEnabled()
        rule.tap("SEBELUM")
        // The previous day has no sales and shows a zero total.
        rule.waitForText("Tiada jualan pada hari ini.")
        rule.onNodeWithText("Jumlah jualan: RM 0.00").assertExists()
        rule.tap("SETERUS")
        rule.waitForText("Jumlah jualan: RM 7.00")
        rule.onNodeWithText("SETERUS").assertIsNotEnabled()
    }
}
