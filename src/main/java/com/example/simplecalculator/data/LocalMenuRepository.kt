/*
 * Keeps the menu's categories and items as JSON strings in private shared preferences, and item
 * photos as JPEG files in an app-private directory. Every public operation runs on the IO
 * dispatcher. Loads fall back to built-in defaults when nothing is stored. Saves check their
 * input, commit synchronously and throw if the commit fails. New photos are written before the
 * JSON that names them, and replaced photos are deleted only after the commit. Items store only a
 * photo's file name, which load joins back onto the image directory.
 */
package com.example.simplecalculator.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import kotlin.math.roundToLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class LocalMenuRepository(private val context: Context) : MenuRepository {
    private val preferences = context.getSharedPreferences("menu", Context.MODE_PRIVATE)
    /**
     * Built fresh on each access. deleteImage compares a file's parent with this value, so only
     * files created directly inside it can ever be deleted.
     */
    private val imageDirectory: File get() = File(context.filesDir, "menu-images")

    override suspend fun exportBackup(): ByteArray = withContext(Dispatchers.IO) {
        MenuBackup.encode(loadCategories(), load(), imageDirectory)
    }

    override suspend fun restoreBackup(bytes: ByteArray): Pair<List<MenuCategory>, List<MenuItem>> =
        withContext(Dispatchers.IO) {
            val backup = MenuBackup.decode(bytes)
            // Taken before any new file is written, so that only pre-restore photos are removed
            // later. listFiles gives null when the directory is missing, which becomes an empty
            // array here.
            val oldImages = imageDirectory.listFiles().orEmpty()
            val newImages = mutableListOf<File>()
            var committed = false
            try {
                val items = backup.items.map { record ->
                    val path = record.image?.let { image ->
                        if (!imageDirectory.isDirectory && !imageDirectory.mkdirs()) error("Cannot create image directory")
                        /**
                         * Random names keep restored photos from overwriting old files that still
                         * exist until the commit succeeds.
                         */
                        File(imageDirectory, "${UUID.randomUUID()}.jpg").also { file ->
                            newImages += file
                            FileOutputStream(file).use { output ->
                                output.write(image)
                                // Flushes the bytes to storage before the preferences commit
                                // starts referring to this file.
                                output.fd.sync()
                            }
                        }.absolutePath
                    }
                    // A record without image bytes ends up with a null photoPath.
                    record.item.copy(photoPath = path)
                }
                val categories = JSONArray().apply {
                    backup.categories.forEach { category ->
                        put(JSONObject().put("id", category.id).put("name", category.name))
                    }
                }
                // Once the write is attempted the stored menu may refer to the new images, so they are kept.
                committed = true
                // commit is synchronous and returns false on failure, which check turns into an
                // IllegalStateException. Because committed is already true, the catch keeps the
                // new images.
                check(
                    preferences.edit()
                        .putString("categories", categories.toString())
                        .putString("items", itemsJson(items).toString())
                        .commit()
                ) { "Menu could not be saved" }
                // The restored menu refers only to the new files, so the earlier photos are removed.
                oldImages.forEach { deleteImage(it.absolutePath) }
                // Returns the decoded data directly instead of reading the preferences back.
                backup.categories to items
            } catch (error: Exception) {
                // New files are removed only if the exception came before the commit was
                // attempted.
                if (!committed) newImages.forEach { file -> deleteImage(file.absolutePath) }
                throw error
            }
        }

    override suspend fun loadCategories(): List<MenuCategory> = withContext(Dispatchers.IO) {
        // Only a missing key falls back to the defaults. A stored empty array loads as an empty
        // list.
        val raw = preferences.getString("categories", null) ?: return@withContext defaultCategories
        val array = JSONArray(raw)
        val categories = List(array.length()) { index ->
            val item = array.getJSONObject(index)
            MenuCategory(item.getString("id"), item.getString("name"))
        }
        // Stored data breaking the same rules that saveCategories enforces throws
        // IllegalArgumentException instead of returning a partial list. These rules are a
        // non-blank id and name, no reserved "SEMUA" id, and no duplicate ids.
        require(categories.all { it.id.isNotBlank() && it.id != "SEMUA" && it.name.isNotBlank() })
        require(categories.map { it.id }.distinct().size == categories.size)
        categories
    }

    override suspend fun saveCategories(categories: List<MenuCategory>) = withContext(Dispatchers.IO) {
        require(categories.all { it.id.isNotBlank() && it.id != "SEMUA" && it.name.isNotBlank() })
        require(categories.map { it.id }.distinct().size == categories.size)
        val json = JSONArray().apply {
            categories.forEach { category -> put(JSONObject().put("id", category.id).put("name", category.name)) }
        }
        check(preferences.edit().putString("categories", json.toString()).commit()) { "Categories could not be saved" }
    }

    override suspend fun load(): List<MenuItem> = withContext(Dispatchers.IO) {
        // No stored items means the sample menu is returned.
        val raw = preferences.getString("items", null) ?: return@withContext sampleMenuList
        val array = JSONArray(raw)
        List(array.length()) { index ->
            val objectValue = array.getJSONObject(index)
            val id = objectValue.getString("id")
            // valueOf throws for an unknown name, so one bad entry fails the whole load.
            val category = Category.valueOf(objectValue.getString("category"))
            require(category != Category.SEMUA)
            val temperature = DrinkTemperature.valueOf(objectValue.getString("temperature"))
            // A sample entry with the same id supplies the icon and the bundled photo.
            val template = sampleMenuList.find { it.id == id }
            val image = if (objectValue.isNull("image")) null else objectValue.getString("image")
            MenuItem(
                id = id,
                name = objectValue.getString("name"),
                price = objectValue.getLong("priceSen") / 100.0,
                category = category,
                temperature = temperature,
                icon = template?.icon ?: iconFor(category, temperature),
                photoRes = if (objectValue.optBoolean("defaultPhoto") && template != null) template.photoRes else null,
                photoPath = image?.let { File(imageDirectory, it).absolutePath },
                categoryId = objectValue.optString("categoryId", category.name),
            )
        }
    }

    override suspend fun save(items: List<MenuItem>, item: MenuItem, imageUri: Uri?): List<MenuItem> =
        withContext(Dispatchers.IO) {
            require(item.id.isNotBlank() && item.name.isNotBlank())
            require(item.category != Category.SEMUA && item.categoryId.isNotBlank())
            // Accepts any price from just above zero up to 999,999.99. NaN and infinity are
            // rejected.
            require(item.price.isFinite() && item.price > 0 && item.price <= 999_999.99)
            // More than one item with this id in the given list is rejected rather than resolved.
            require(items.count { it.id == item.id } <= 1)
            val existing = items.firstOrNull { it.id == item.id }
            // The copy happens before the try block, so a failed copy leaves no file to clean up.
            val newImage = imageUri?.let(::copyImage)
            var committed = false
            try {
                // A new photo clears photoRes, so the bundled photo no longer takes effect.
                val saved = if (newImage == null) item else item.copy(photoRes = null, photoPath = newImage.absolutePath)
                // An unknown id is appended to the end. A known id is replaced in place, keeping
                // the order.
                val next = if (existing == null) items + saved else items.map {
                    if (it.id == item.id) saved else it
                }
                committed = true
                persist(next)
                // The old image is removed only after the new list is committed. If persist
                // throws, the old file stays, and the new copy is removed only if the commit was not
                // attempted, since a failed commit may still leave the list in memory.
                if (existing?.photoPath != saved.photoPath) deleteImage(existing?.photoPath)
                next
            } catch (error: Exception) {
                if (!committed) newImage?.delete()
                throw error
            }
        }

    override suspend fun delete(items: List<MenuItem>, id: String): List<MenuItem> =
        withContext(Dispatchers.IO) {
            // An id missing from the list throws IllegalArgumentException before anything is
            // changed.
            val existing = requireNotNull(items.firstOrNull { it.id == id })
            val next = items.filterNot { it.id == id }
            persist(next)
            // The photo is removed only after the list without the item is committed.
            deleteImage(existing.photoPath)
            next
        }

    private fun persist(items: List<MenuItem>) {
        check(preferences.edit().putString("items", itemsJson(items).toString()).commit()) {
            "Menu could not be saved"
        }
    }

    private fun itemsJson(items: List<MenuItem>): JSONArray = JSONArray().apply {
        items.forEach { item ->
            put(JSONObject()
                .put("id", item.id)
                .put("name", item.name)
                .put("priceSen", (item.price * 100).roundToLong())
                .put("category", item.category.name)
                .put("temperature", item.temperature.name)
                .put("categoryId", item.categoryId)
                .put("defaultPhoto", item.photoRes != null)
                .put("image", item.photoPath?.let { File(it).name } ?: JSONObject.NULL))
        }
    }

    private fun copyImage(uri: Uri): File {
        // The first pass reads only the dimensions, without allocating pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri).use { input ->
            requireNotNull(input)
            BitmapFactory.decodeStream(input, null, bounds)
        }
        // Dimensions that are not positive mean the stream could not be decoded as an image.
        require(bounds.outWidth > 0 && bounds.outHeight > 0) { "Invalid image" }
        // Downsample by powers of two until both sides fit within 1024 px.
        var sample = 1
        // For a 3000x2000 image the loop gives sample 4, because 3000/2 = 1500 is still over 1024
        // and 3000/4 = 750 fits.
        while (bounds.outWidth / sample > 1024 || bounds.outHeight / sample > 1024) sample *= 2
        // The stream is opened again because the first pass consumed it.
        val bitmap = context.contentResolver.openInputStream(uri).use { input ->
            requireNotNull(input)
            requireNotNull(BitmapFactory.decodeStream(input, null, BitmapFactory.Options().apply { inSampleSize = sample }))
        }
        if (!imageDirectory.isDirectory && !imageDirectory.mkdirs()) error("Cannot create image directory")
        val output = File(imageDirectory, "${UUID.randomUUID()}.jpg")
        try {
            FileOutputStream(output).use { stream ->
                check(bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream))
            }
            return output
        } catch (error: Exception) {
            // Removes a partial file left by a failed compress or write. The finally block
            // recycles the bitmap in every case.
            output.delete()
            throw error
        } finally {
            bitmap.recycle()
        }
    }

    private fun deleteImage(path: String?) {
        val image = path?.let(::File) ?: return
        // Files outside the image directory are left untouched, a missing file is ignored, and a
        // failed delete is only logged.
        if (image.parentFile == imageDirectory && image.exists() && !image.delete()) {
            Log.w("LocalMenuRepository", "Could not delete old menu photo")
        }
    }
}
