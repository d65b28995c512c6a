/*
 * Exercises the three backup formats: sales backups written to and read from streams, and menu and
 * shop backups encoded to and decoded from bytes. Each case writes a backup and reads it back for
 * equality. It then uses the with helper to rewrite one field of the JSON envelope (payload,
 * version or format) and expects the reader to throw IllegalArgumentException. The sales case also
 * shows that the writer validates receipts before writing.
 */
package com.example.simplecalculator.data

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.simplecalculator.context
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class BackupTest {
    /**
     * Positionally this is sale id 1 at time 1000, with total 700, cash 1000 and change 300 sen,
     * and one line of 700 x 1. It is consistent because 1000 - 700 = 300.
     */
    private val receipt = Receipt(Sale(1, 1_000, 700, 1000, 300), listOf(SaleItem(1, 1, "Nasi Goreng", 700, 1)))

    /**
     * Serialises the receipts into memory so the raw JSON can be inspected and altered.
     */
    private fun salesBytes(receipts: List<Receipt>) = ByteArrayOutputStream().also { SalesBackup.write(it, receipts) }.toByteArray()

    // Replaces one field of the envelope, leaving the rest as written.
    private fun ByteArray.with(key: String, value: Any) = JSONObject(String(this)).put(key, value).toString().toByteArray()

    @Test
    fun `sales backups round-trip and refuse a changed payload or inconsistent receipts`() {
        val bytes = salesBytes(listOf(receipt))
        assertEquals(listOf(receipt), SalesBackup.read(ByteArrayInputStream(bytes)))

        // Turning 700 into 600 inside the payload string changes the data but leaves the stored
        // checksum as written, which read must detect.
        val payload = JSONObject(String(bytes)).getString("payload").replace("700", "600")
        val error = assertThrows(IllegalArgumentException::class.java) { SalesBackup.read(ByteArrayInputStream(bytes.with("payload", payload))) }
        assertEquals("Backup checksum mismatch", error.message)
        // A version other than the one written is refused as well.
        assertThrows(IllegalArgumentException::class.java) { SalesBackup.read(ByteArrayInputStream(bytes.with("version", 2))) }
        // The change must be cash less total, and the lines must add up to the total.
        val output = ByteArrayOutputStream()
        // A change of 200 against cash 1000 and total 700 breaks 1000 - 700 = 300.
        assertThrows(IllegalArgumentException::class.java) { SalesBackup.write(output, listOf(receipt.copy(sale = receipt.sale.copy(changeSen = 200)))) }
        // A total of 800 with change 200 satisfies cash minus total, but the single 700 x 1 line
        // no longer adds up to 800.
        assertThrows(IllegalArgumentException::class.java) { SalesBackup.write(output, listOf(receipt.copy(sale = receipt.sale.copy(totalSen = 800, changeSen = 200)))) }
        // Both refusals happen before any byte reaches the stream.
        assertEquals(0, output.size())
    }

    @Test
    fun `menu backups round-trip the default menu and refuse a changed payload`() {
        // Images are taken from a folder under filesDir. Each decoded entry wraps an item, and
        // only the wrapped items are compared.
        val bytes = MenuBackup.encode(defaultCategories, sampleMenuList, File(context.filesDir, "menu-images"))
        val menu = MenuBackup.decode(bytes)
        assertEquals(defaultCategories, menu.categories)
        assertEquals(sampleMenuList, menu.items.map { it.item })
        // Matching the key as well as the value edits one price field, so the payload stays valid
        // JSON but its data changes.
        val payload = JSONObject(String(bytes)).getString("payload").replace("\"priceSen\":700", "\"priceSen\":1")
        assertThrows(IllegalArgumentException::class.java) { MenuBackup.decode(bytes.with("payload", payload)) }
        // A sales-format tag on a menu backup is refused, so one kind of backup cannot be read as
        // another.
        assertThrows(IllegalArgumentException::class.java) { MenuBackup.decode(bytes.with("format", "gerai-makan-sales")) }
    }

    @Test
    fun `shop backups round-trip the profile and refuse another version`() {
        val profile = ShopProfile("Gerai Pak Ali", "Jalan 1", "012-3456789", "Terima kasih")
        val bytes = ShopBackup.encode(profile, File(context.filesDir, "shop-images"))
        // The decoded data holds the same profile, with null in both of its remaining fields.
        assertEquals(ShopBackupData(profile, null, null), ShopBackup.decode(bytes))
        assertThrows(IllegalArgumentException::class.java) { ShopBackup.decode(bytes.with("version", 2)) }
    }
}
