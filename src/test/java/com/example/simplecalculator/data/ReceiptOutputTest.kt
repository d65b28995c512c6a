/*
 * Checks the printable forms of receipts: the bitmap-to-raster encoder, the text lines of thermal
 * receipts and reports, and PDF files. The paid receipt is 700 sen against 1000 cash with 300
 * change, and the voided one is 250 against 250. A voided sale still prints and is marked. The
 * report counts voided and completed orders separately and leaves voided sales out of the sales
 * total.
 */
package com.example.simplecalculator.data

import android.graphics.Bitmap
import android.graphics.Color
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.simplecalculator.context
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ReceiptOutputTest {
    private val paid = Receipt(Sale(1, 1_000, 700, 1000, 300), listOf(SaleItem(1, 1, "Nasi Goreng", 700, 1)))
    private val voided = Receipt(Sale(2, 2_000, 250, 250, 0, isVoided = true), listOf(SaleItem(2, 2, "Teh Tarik", 250, 1)))
    private val shop = ShopProfile(name = "Gerai Pak Ali", footer = "Terima kasih")

    @Test
    fun `raster rows carry one bit a pixel, dark pixels set, leftmost first`() {
        // Sixteen pixels at one bit each give two bytes a row. The 100-grey pixel is dark enough
        // to set its bit, but the 200-grey pixel is not.
        val bitmap = Bitmap.createBitmap(16, 2, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.WHITE)
            setPixel(0, 0, Color.BLACK)
            setPixel(9, 1, Color.rgb(100, 100, 100))
            setPixel(10, 1, Color.rgb(200, 200, 200))
        }
        val out = ByteArrayOutputStream()
        ThermalPrinter.writeRaster(out, bitmap)
        // Row 0 is 0x80, 0x00, with pixel 0 in the top bit. Row 1 is 0x00, 0x40: pixel 9 is the
        // second bit of the second byte, and pixel 10 stays clear.
        assertArrayEquals(byteArrayOf(0x1D, 0x76, 0x30, 0, 2, 0, 2, 0, 0x80.toByte(), 0, 0, 0x40), out.toByteArray())
        assertThrows(IllegalArgumentException::class.java) { ThermalPrinter.writeRaster(out, Bitmap.createBitmap(12, 2, Bitmap.Config.ARGB_8888)) }
        assertThrows(IllegalArgumentException::class.java) { ThermalPrinter.writeRaster(out, Bitmap.createBitmap(8, 129, Bitmap.Config.ARGB_8888)) }
    }

    @Test
    fun `thermal receipts and reports mark voided sales and leave them out of the totals`() {
        // Only the text of each line is compared.
        val receipt = ThermalReceipt.receipt(voided, shop).map { it.text }
        assertEquals(listOf("Gerai Pak Ali", "RESIT #2"), receipt.take(2))
        assertTrue("JUALAN DIBATALKAN" in receipt)
        // A voided receipt still shows its own amounts and ends with the shop footer.
        assertEquals(listOf("Jumlah: RM 2.50", "Tunai: RM 2.50", "Baki: RM 0.00", "Terima kasih"), receipt.takeLast(4))
        val report = ThermalReceipt.report("Laporan", listOf(paid, voided), shop).map { it.text }
        assertEquals(listOf("Jumlah jualan: RM 7.00", "Pesanan selesai: 1", "Pesanan dibatalkan: 1"), report.subList(2, 5))
        // The voided sale still has its own line, showing its amount and a marker.
        assertTrue(report.last().endsWith("RM 2.50 (DIBATALKAN)"))
    }

    @Test
    fun `receipt PDFs hold the receipt and a long report runs onto more pages`() {
        // ISO-8859-1 maps each byte to one char, so literal text strings in the PDF can be
        // searched for directly.
        val pdf = String(ReceiptPdf(context).create(paid, shop).readBytes(), Charsets.ISO_8859_1)
        assertTrue(pdf.startsWith("%PDF"))
        listOf("(Gerai Pak Ali)", "(RESIT #1)", "(Jumlah: RM 7.00)", "(Baki: RM 3.00)").forEach { assertTrue(it, it in pdf) }
        // A page count of 1 means the receipt fits on one page.
        assertTrue("/Count 1 " in pdf)
        // Forty copies with ids 1 to 40 make a report long enough to need more than one page.
        val many = List(40) { paid.copy(sale = paid.sale.copy(id = it + 1L)) }
        val report = String(ReceiptPdf(context).createReport("Laporan", many, shop).readBytes(), Charsets.ISO_8859_1)
        assertTrue("(Pesanan selesai: 40)" in report)
        assertTrue(Regex("/Count ([0-9]+) ").find(report)!!.groupValues[1].toInt() > 1)
    }
}
