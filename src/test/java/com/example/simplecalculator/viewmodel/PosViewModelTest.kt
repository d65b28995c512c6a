/*
 * Drives PosViewModel with an in-memory sales database and the test context's menu repository,
 * covering category editing, cart limits and cash handling. Menu loading and saving run
 * asynchronously, so each test first waits until the menu is no longer busy and then polls for
 * callbacks or results. Validation errors, by contrast, are checked right after the call. A
 * refused action leaves the cart or menu unchanged.
 */
package com.example.simplecalculator.viewmodel

import android.os.Looper
import androidx.room.Room
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.simplecalculator.context
import com.example.simplecalculator.data.LocalMenuRepository
import com.example.simplecalculator.data.MenuCategory
import com.example.simplecalculator.data.RoomSalesRepository
import com.example.simplecalculator.data.SalesDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class PosViewModelTest {
    private val database = Room.inMemoryDatabaseBuilder(context, SalesDatabase::class.java).build()
    private val viewModel = PosViewModel(RoomSalesRepository(database.salesDao()), menuRepository = LocalMenuRepository(context))

    @After
    fun close() = database.close()

    /**
     * Polls the condition and idles the main looper between checks so that posted work can run. It
     * fails with Timed out after five seconds.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Looks up a loaded menu item by id; first throws if the menu has not loaded or lacks that id.
     */
    private fun item(id: String) = viewModel.menu.value.first { it.id == id }

    @Test
    fun `category names are trimmed, unique, not Semua, and a category in use stays`() {
        waitFor { !viewModel.menuBusy.value }
        // A name equal to Semua after trimming is refused even in another case. A name already
        // used by another category is refused too.
        viewModel.saveCategory(MenuCategory("SEMUA2", " semua "), onSuccess = {})
        assertEquals("Nama kategori tidak sah atau sudah digunakan.", viewModel.menuError.value)
        viewModel.saveCategory(MenuCategory("KUIH", "MEE"), onSuccess = {})
        assertEquals("Nama kategori tidak sah atau sudah digunakan.", viewModel.menuError.value)

        var saved = false
        // Renaming NASI with padded spaces succeeds and stores the trimmed name.
        viewModel.saveCategory(MenuCategory("NASI", "  Nasi Campur "), onSuccess = { saved = true })
        waitFor { saved }
        assertEquals("Nasi Campur", viewModel.categories.value.first { it.id == "NASI" }.name)
        assertNull(viewModel.menuError.value)

        // NASI still has items, so deletion is refused with this message.
        viewModel.deleteCategory("NASI", onSuccess = {})
        assertEquals("Pindahkan semua item ke kategori lain sebelum memadam kategori ini.", viewModel.menuError.value)
        // With items in the cart the menu is not changed at all.
        viewModel.addItem(item("mee_1"))
        // Because the cart is not empty, this onSuccess, which would reset saved, is never called
        // and KUIH is not added.
        viewModel.saveCategory(MenuCategory("KUIH", "Kuih"), onSuccess = { saved = false })
        assertTrue(saved && viewModel.categories.value.none { it.id == "KUIH" })
    }

    @Test
    fun `a cart line stops at 999 and the order at RM 999999,99`() {
        waitFor { !viewModel.menuBusy.value }
        val teh = item("minuman_b1")
        // The thousandth add is refused: the line stays at 999 and the error is set.
        repeat(1000) { viewModel.addItem(teh) }
        assertEquals(999, viewModel.cartItems.value.single().quantity)
        assertEquals("Kuantiti maksimum ialah 999 bagi setiap item.", viewModel.error.value)

        // An item at 999,999.99 added to a cart that already holds Teh takes the order over its
        // limit.
        val dear = teh.copy(id = "dear", price = 999_999.99)
        viewModel.addItem(dear)
        assertEquals("Jumlah pesanan melebihi RM 999999.99. Sila asingkan pesanan.", viewModel.error.value)
        // A zero price is refused as invalid, so the cart still holds only the Teh line.
        viewModel.addItem(teh.copy(id = "free", price = 0.0))
        assertEquals("Harga item tidak sah. Sila semak menu.", viewModel.error.value)
        assertEquals(1, viewModel.cartItems.value.size)
    }

    @Test
    fun `cash is summed in sen, bounded, and a sale saves only when it is enough`() {
        waitFor { !viewModel.menuBusy.value }
        viewModel.addItem(item("nasi_1"))
        // Cash of 5.00 does not cover the 7.00 item, so completeOrder saves nothing.
        viewModel.addCash(5.0)
        viewModel.completeOrder()
        assertNull(viewModel.completedReceipt.value)
        // Three additions of 0.1 give exactly 5.3 because cash is summed in sen.
        repeat(3) { viewModel.addCash(0.1) }
        assertEquals(5.3, viewModel.cashReceived.value, 0.0)
        // Adding 999,999.99 to 5.30 goes over the cash limit, so the error is set.
        viewModel.addCash(999_999.99)
        assertEquals("Jumlah tunai terlalu besar.", viewModel.error.value)
        // setManualCash takes sen. At 100,000,000 it throws instead of setting an error.
        assertThrows(IllegalArgumentException::class.java) { viewModel.setManualCash(100_000_000) }

        viewModel.setManualCash(1000)
        assertEquals(3.0, viewModel.changeAmount, 0.0)
        // With 10.00 in cash the sale saves as a 700 total, 1000 cash and 300 change in sen, and
        // the cart is emptied.
        viewModel.completeOrder()
        waitFor { viewModel.completedReceipt.value != null }
        val saved = runBlocking { database.salesDao().allReceipts() }.single()
        assertEquals(listOf(700L, 1000L, 300L), listOf(saved.sale.totalSen, saved.sale.cashSen, saved.sale.changeSen))
        assertTrue(viewModel.cartItems.value.isEmpty())
    }
}
