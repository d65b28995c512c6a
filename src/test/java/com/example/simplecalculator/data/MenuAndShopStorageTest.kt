/*
 * Runs the menu and shop-profile repositories against the test context and checks persistence by
 * loading through fresh repository instances. For the menu, save and delete return the new list,
 * and that list is what a new repository loads. An invalid item, an unknown id or duplicate
 * category ids throw IllegalArgumentException. For the shop profile, saving trims text, limits
 * field length and refuses an image path outside the app's folder. A bad path written straight
 * into storage is refused at load time.
 */
package com.example.simplecalculator.data

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.simplecalculator.context
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MenuAndShopStorageTest {
    private val menu = LocalMenuRepository(context)
    private val shop = ShopProfileRepository(context)

    @Test
    fun `the stored menu starts as the sample, keeps saves and deletes, and refuses bad items`() = runBlocking<Unit> {
        // A fresh store loads the sample menu and the default categories.
        assertEquals(sampleMenuList, menu.load())
        assertEquals(defaultCategories, menu.loadCategories())
        val lemak = sampleMenuList.first().copy(id = "lemak", name = "Nasi Lemak", price = 4.5, photoRes = null)
        // save is given the current list and returns it with the new item appended, as the delete
        // assertion below confirms.
        val saved = menu.save(menu.load(), lemak, null)
        assertEquals(saved, LocalMenuRepository(context).load())
        // Deleting the first sample item leaves the other samples, followed by the appended item.
        assertEquals(sampleMenuList.drop(1) + lemak, menu.delete(saved, sampleMenuList.first().id))
        assertEquals(sampleMenuList.drop(1) + lemak, LocalMenuRepository(context).load())

        // A zero price and the SEMUA category are refused, and so is deleting an id that is not in
        // the list.
        assertThrows(IllegalArgumentException::class.java) { runBlocking { menu.save(saved, lemak.copy(price = 0.0), null) } }
        assertThrows(IllegalArgumentException::class.java) { runBlocking { menu.save(saved, lemak.copy(category = Category.SEMUA), null) } }
        assertThrows(IllegalArgumentException::class.java) { runBlocking { menu.delete(saved, "missing") } }
        assertThrows(IllegalArgumentException::class.java) {
            // Two categories with the same id KUIH are refused even though their names differ.
            runBlocking { menu.saveCategories(listOf(MenuCategory("KUIH", "Kuih"), MenuCategory("KUIH", "Kuih Muih"))) }
        }
    }

    @Test
    fun `the shop profile is trimmed, bounded, and its images stay in the app's folder`() {
        // Leading and trailing spaces are removed from each field before it is stored.
        shop.save(ShopProfile(name = "  Gerai Pak Ali ", phone = "012-3456789 "))
        assertEquals(ShopProfile(name = "Gerai Pak Ali", phone = "012-3456789"), shop.load())
        // A footer of 501 characters exceeds the bound.
        assertThrows(IllegalArgumentException::class.java) { shop.save(ShopProfile(footer = "x".repeat(501))) }
        val elsewhere = File(context.cacheDir, "logo.png").apply { writeText("not ours") }
        // A file in cacheDir lies outside the allowed folder, and the refused save leaves the
        // earlier profile in place.
        assertThrows(IllegalArgumentException::class.java) { shop.save(ShopProfile(logoPath = elsewhere.absolutePath)) }
        assertEquals("Gerai Pak Ali", shop.load().name)

        // The relative path climbing out of the folder is written directly into the preferences,
        // so this checks that load validates paths too, not only save.
        context.getSharedPreferences("shop-profile", 0).edit().putString("qr", "../qr.png").commit()
        assertThrows(IllegalArgumentException::class.java) { shop.load() }
    }
}
