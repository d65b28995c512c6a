/*
 * Keeps the shop profile text in private shared preferences and its logo and QR images as PNG
 * files in an app-private directory, storing only the file names in preferences. load rebuilds a
 * profile and turns those names into absolute paths. save and restoreBackup write new image files
 * first, then commit preferences synchronously, then delete images that are no longer referenced.
 * If a step fails before the commit is attempted, the images created by that call are deleted and
 * the error is rethrown. exportBackup hands the loaded profile and the image directory to
 * ShopBackup.
 */
package com.example.simplecalculator.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.NoSuchAlgorithmException
import java.util.UUID
import org.json.JSONException

class ShopProfileRepository(context: Context) {
    /**
     * Keeps the application context rather than the caller's context.
     */
    private val context = context.applicationContext
    private val preferences = this.context.getSharedPreferences("shop-profile", Context.MODE_PRIVATE)
    /**
     * Rebuilt on each access; deleteImage compares parent directories against it by value.
     */
    private val imageDirectory: File
        get() = File(context.filesDir, "shop-images")

    @Throws(IOException::class, NoSuchAlgorithmException::class, JSONException::class)
    internal fun exportBackup() = ShopBackup.encode(load(), imageDirectory)

    /**
     * Decodes before touching any file, so a malformed backup leaves the stored profile and images
     * unchanged.
     */
    internal fun restoreBackup(bytes: ByteArray) {
        val snapshot = ShopBackup.decode(bytes)
        // Listed before new images are written, so the cleanup after the commit cannot remove
        // them; a missing directory gives an empty list.
        val oldImages = imageDirectory.listFiles().orEmpty()
        val restored = mutableListOf<File>()
        var committing = false
        try {
            val logoName = snapshot.logo?.let { createImage(restored, it) }
            val qrName = snapshot.qr?.let { createImage(restored, it) }
            // Once the commit is attempted the restored images are kept
            committing = true
            // commit writes synchronously and returns false on failure, which check turns into an
            // exception; a null name removes the key, so a backup without a logo clears the stored
            // one.
            check(preferences.edit()
                .putString("name", snapshot.profile.name)
                .putString("address", snapshot.profile.address)
                .putString("phone", snapshot.profile.phone)
                .putString("footer", snapshot.profile.footer)
                .putString("logo", logoName)
                .putString("qr", qrName)
                .commit())
            // The restored profile refers only to the new files, so the earlier images are removed.
            oldImages.forEach { deleteImage(it.absolutePath) }
        } catch (error: Exception) {
            if (!committing) restored.forEach { deleteImage(it.absolutePath) }
            throw error
        }
    }

    /**
     * The file is added to restored before writing, so a partial write is also cleaned up; sync
     * forces the bytes to disk before preferences refer to the file.
     */
    private fun createImage(restored: MutableList<File>, bytes: ByteArray): String {
        check(imageDirectory.isDirectory || imageDirectory.mkdirs())
        val file = File(imageDirectory, "${UUID.randomUUID()}.png")
        restored += file
        FileOutputStream(file).use { output ->
            output.write(bytes)
            output.fd.sync()
        }
        return file.name
    }

    /**
     * Missing text keys give empty strings, while imagePath turns missing image keys into null
     * paths.
     */
    fun load(): ShopProfile = ShopProfile(
        name = preferences.getString("name", "").orEmpty(),
        address = preferences.getString("address", "").orEmpty(),
        phone = preferences.getString("phone", "").orEmpty(),
        footer = preferences.getString("footer", "").orEmpty(),
        logoPath = imagePath("logo"),
        qrPath = imagePath("qr")
    )

    private fun imagePath(key: String): String? {
        val name = preferences.getString(key, null) ?: return null
        // Rejects names with directory parts or without a .png ending; for example "../x.png" has
        // the name "x.png", so it fails, and load then throws.
        require(name == File(name).name && name.endsWith(".png")) { "Invalid shop image name" }
        return File(imageDirectory, name).absolutePath
    }

    fun save(profile: ShopProfile, logoUri: Uri? = null, qrUri: Uri? = null) {
        // The limit is checked before trimming, so surrounding spaces count toward the 500
        // characters.
        listOf(profile.name, profile.address, profile.phone, profile.footer).forEach {
            require(it.length <= 500)
        }
        val previous = load()
        val imported = mutableListOf<File>()
        var committing = false
        try {
            val logoPath = logoUri?.let { copyImage(it).also(imported::add).absolutePath } ?: profile.logoPath
            val qrPath = qrUri?.let { copyImage(it).also(imported::add).absolutePath } ?: profile.qrPath
            // A kept path must be null, equal to the stored one, or copied in this call, so a
            // caller cannot point the profile at some other file.
            require(logoPath == null || logoPath == previous.logoPath || imported.any { it.absolutePath == logoPath })
            require(qrPath == null || qrPath == previous.qrPath || imported.any { it.absolutePath == qrPath })
            committing = true
            check(preferences.edit()
                .putString("name", profile.name.trim())
                .putString("address", profile.address.trim())
                .putString("phone", profile.phone.trim())
                .putString("footer", profile.footer.trim())
                .putString("logo", logoPath?.let { File(it).name })
                .putString("qr", qrPath?.let { File(it).name })
                .commit()) { "Shop profile could not be saved" }
            // Deletes earlier images the new profile no longer uses; distinct stops a shared path
            // from being deleted twice.
            listOf(previous.logoPath, previous.qrPath)
                .filterNotNull()
                .distinct()
                .filterNot { it == logoPath || it == qrPath }
                .forEach(::deleteImage)
        } catch (error: Exception) {
            // Drops images copied by this call only before the commit is attempted, since a failed
            // commit may still leave the new names in memory; previous images are kept either way.
            if (!committing) imported.forEach { deleteImage(it.absolutePath) }
            throw error
        }
    }

    private fun copyImage(uri: Uri): File {
        // The first decode reads only the dimensions, so the image size can be checked before any
        // pixels are allocated.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri).use { input ->
            BitmapFactory.decodeStream(requireNotNull(input), null, bounds)
        }
        require(bounds.outWidth > 0 && bounds.outHeight > 0) { "Invalid image" }
        var sampleSize = 1
        // Doubles until both sides fit in 1024; for 3000x2000 it goes 1, 2 (1500 is too wide),
        // then 4 (750x500).
        while (bounds.outWidth / sampleSize > 1024 || bounds.outHeight / sampleSize > 1024) {
            sampleSize = sampleSize shl 1
        }

        val bitmap = context.contentResolver.openInputStream(uri).use { input ->
            val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
            requireNotNull(BitmapFactory.decodeStream(requireNotNull(input), null, options))
        }
        var file: File? = null
        try {
            check(imageDirectory.isDirectory || imageDirectory.mkdirs()) { "Cannot create shop image directory" }
            file = File(imageDirectory, "${UUID.randomUUID()}.png")
            // The PNG quality argument has no effect because PNG is lossless; check fails when
            // compress returns false.
            FileOutputStream(file).use { check(bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)) }
            return file
        } catch (error: Exception) {
            file?.let { deleteImage(it.absolutePath) }
            throw error
        } finally {
            // Frees the bitmap's pixels whether or not the write succeeded.
            bitmap.recycle()
        }
    }

    private fun deleteImage(path: String) {
        // Touches only files directly inside the image directory; it warns only when the file
        // exists and could not be deleted.
        File(path).takeIf { it.parentFile == imageDirectory && it.exists() && !it.delete() }
            ?.also { Log.w("ShopProfile", "Could not delete old image") }
    }
}
