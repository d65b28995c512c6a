/*
 * Checks the day and month windows of the Room-backed sales repository on an in-memory database.
 * Sales are placed at the edges of local calendar days in the leap-year February and in March
 * 2024. Results come back newest first. A sale at 23:59:59.999 belongs to its own day, and one at
 * midnight belongs to the next day.
 */
package com.example.simplecalculator.data

import androidx.room.Room
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.simplecalculator.context
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class RoomSalesRepositoryTest {
    private val database = Room.inMemoryDatabaseBuilder(context, SalesDatabase::class.java).build()
    private val repository = RoomSalesRepository(database.salesDao())

    @After
    fun close() = database.close()

    /**
     * Builds a local-time epoch value. clear resets every field first so no part of the current
     * time leaks in, and months are zero-based, hence the Calendar constants.
     */
    private fun at(year: Int, month: Int, day: Int, hour: Int = 0, minute: Int = 0, millis: Int = 0) =
        Calendar.getInstance().apply { clear(); set(year, month, day, hour, minute, 0); set(Calendar.MILLISECOND, millis) }.timeInMillis

    /**
     * Saves one 100-sen sale at the given time and returns the id from save, which the assertions
     * compare against.
     */
    private fun saleAt(time: Long) = runBlocking {
        repository.save(Sale(timestamp = time, totalSen = 100, cashSen = 100, changeSen = 0), listOf(SaleItem(name = "Teh", unitPriceSen = 100, quantity = 1)))
    }

    @Test
    fun `a day runs from local midnight to the next, a month from its first day to the next month's`() = runBlocking<Unit> {
        val lastOfFebruary = saleAt(at(2024, Calendar.FEBRUARY, 29, 23, 59, 999))
        val firstOfMarch = saleAt(at(2024, Calendar.MARCH, 1))
        val laterThatDay = saleAt(at(2024, Calendar.MARCH, 1, 23, 59, 999))
        val secondOfMarch = saleAt(at(2024, Calendar.MARCH, 2))
        val lastOfMarch = saleAt(at(2024, Calendar.MARCH, 31, 23, 59, 999))
        // The April sale sits exactly at the end of the March window and must not be included.
        saleAt(at(2024, Calendar.APRIL, 1))

        // Any instant inside 1 March selects that whole day, with the later sale listed first.
        assertEquals(listOf(laterThatDay, firstOfMarch), repository.forDay(at(2024, Calendar.MARCH, 1, 12)).map { it.sale.id })
        // 29 February 2024 exists, and its sale at 23:59:59.999 stays on that day.
        assertEquals(listOf(lastOfFebruary), repository.forDay(at(2024, Calendar.FEBRUARY, 29, 8)).map { it.sale.id })
        assertEquals(
            listOf(lastOfMarch, secondOfMarch, laterThatDay, firstOfMarch),
            repository.forMonth(at(2024, Calendar.MARCH, 15, 9)).map { it.sale.id },
        )
    }
}
