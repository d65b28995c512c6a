/*
 * Drives the sales DAO directly on an in-memory Room database, covering saving a receipt with its
 * lines, editing, voiding and replacing everything. Each test starts from one sale of two Nasi
 * Goreng at 700 sen, giving a 1400 total against 2000 cash with 600 change. Refused edits and
 * voids throw, and the stored lines stay as they were.
 */
package com.example.simplecalculator.data

import androidx.room.Room
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.simplecalculator.context
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SalesDaoTest {
    private val database = Room.inMemoryDatabaseBuilder(context, SalesDatabase::class.java).build()
    private val dao = database.salesDao()

    @After
    fun close() = database.close()

    /**
     * saveReceipt returns the id assigned to the new sale.
     */
    private fun saveNasiSale(): Long = runBlocking {
        dao.saveReceipt(Sale(timestamp = 1_000, totalSen = 1400, cashSen = 2000, changeSen = 600), listOf(SaleItem(name = "Nasi Goreng", unitPriceSen = 700, quantity = 2)))
    }

    @Test
    fun `a saved receipt comes back with its lines under the new id`() = runBlocking<Unit> {
        val id = saveNasiSale()
        // The window 0 to 2000 contains the sale at time 1000, and single also asserts that it is
        // the only one.
        val receipt = dao.receiptsBetween(0, 2_000).single()
        assertEquals(id, receipt.sale.id)
        // Each line's saleId is set to the new sale's id, which ties the lines to the sale.
        assertEquals(listOf(id), receipt.items.map { it.saleId })
        assertEquals(listOf("Nasi Goreng"), receipt.items.map { it.name })
    }

    @Test
    fun `an edit replaces the lines and recomputes total and change, within the cash received`() = runBlocking<Unit> {
        val id = saveNasiSale()
        // The new line of 3 x 180 = 540 sen gives change of 2000 - 540 = 1460, with the cash kept
        // as received.
        dao.editReceipt(id, listOf(SaleItem(name = "Teh O", unitPriceSen = 180, quantity = 3)))
        val edited = dao.allReceipts().single()
        assertEquals(540, edited.sale.totalSen)
        assertEquals(1460, edited.sale.changeSen)
        assertEquals(listOf(3), edited.items.map { it.quantity })

        // More than the RM 20.00 received, an empty receipt, or a voided sale: refused, nothing changes.
        assertThrows(IllegalArgumentException::class.java) {
            // 2 x 1200 = 2400 sen exceeds the 2000 received.
            runBlocking { dao.editReceipt(id, listOf(SaleItem(name = "Udang", unitPriceSen = 1200, quantity = 2))) }
        }
        assertThrows(IllegalArgumentException::class.java) { runBlocking { dao.editReceipt(id, emptyList()) } }
        // Once the receipt is voided it can no longer be edited, and the failure is an
        // IllegalStateException rather than an argument error.
        dao.voidReceipt(id)
        assertThrows(IllegalStateException::class.java) {
            runBlocking { dao.editReceipt(id, listOf(SaleItem(name = "Teh O", unitPriceSen = 180, quantity = 1))) }
        }
        // After all three refusals the lines still match the successful edit.
        assertEquals(edited.items.map { it.name to it.quantity }, dao.allReceipts().single().items.map { it.name to it.quantity })
    }

    @Test
    fun `a sale is voided once, and voiding it again or a missing sale fails`() = runBlocking<Unit> {
        val id = saveNasiSale()
        dao.voidReceipt(id)
        assertTrue(dao.saleById(id)!!.isVoided)
        // A second void and an unknown id both throw IllegalStateException.
        assertThrows(IllegalStateException::class.java) { runBlocking { dao.voidReceipt(id) } }
        assertThrows(IllegalStateException::class.java) { runBlocking { dao.voidReceipt(999) } }
    }

    @Test
    fun `replace-all leaves exactly the given receipts, ids kept`() = runBlocking<Unit> {
        saveNasiSale()
        // The restored sale has id 42 and is voided, and its line has id 7; replaceAll must keep
        // all of these.
        val restored = Receipt(Sale(42, 5_000, 250, 500, 250, true), listOf(SaleItem(7, 42, "Teh Tarik", 250, 1)))
        // The earlier Nasi Goreng sale does not survive replaceAll.
        dao.replaceAll(listOf(restored))
        assertEquals(listOf(restored), dao.allReceipts())
    }
}
