/*
 * Turns a menu of categories and items into a versioned JSON envelope and reads such envelopes
 * back with strict validation. encode builds the payload as a string, embeds photos from the image
 * directory as Base64 bytes, and wraps the payload with a format tag, a version and a SHA-256 hex
 * digest. It then runs decode on its own output before returning it. decode checks the UTF-8, the
 * envelope fields and the digest before parsing the payload, then checks every category and item,
 * including image size, dimensions and whether the image decodes.
 */
package com.example.simplecalculator.data

import android.graphics.BitmapFactory
import android.util.Base64
import java.io.File
import java.nio.ByteBuffer
import java.nio.charset.CodingErrorAction
import java.security.MessageDigest
import kotlin.math.roundToLong
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

// Prices are sen, i.e. RM cents.
// Recognized stock photos are restored by immutable default-menu id rather than
// by any device-specific resource number.
object MenuBackup {
    /**
     * Caps both the envelope that encode produces and the input that decode accepts.
     */
    const val MAX_BYTES = 33_554_432 // 32 MiB

    /**
     * 3 MiB, so at most 3,145,728 bytes per photo, applied on export and on import; the next
     * constant caps width and height in pixels.
     */
    private const val MAX_IMAGE_BYTES = 3 * 1024 * 1024
    private const val MAX_IMAGE_DIMENSION = 1024

    fun encode(
        categories: List<MenuCategory>,
        items: List<MenuItem>,
        imageDirectory: File,
    ): ByteArray {
        val payload = JSONObject()
            .put(
                "categories",
                JSONArray().apply {
                    categories.forEach { put(JSONObject().put("id", it.id).put("name", it.name)) }
                },
            )
            .put(
                "items",
                JSONArray().apply {
                    items.forEach { item ->
                        val imageBytes = item.photoPath?.let { path ->
                            val file = File(path).canonicalFile
                            // Only files directly inside the image directory with an allowed size are exported.
                            require(
                                file.parentFile == imageDirectory.canonicalFile &&
                                    file.isFile && file.length() in 1..MAX_IMAGE_BYTES.toLong(),
                            )
                            // A single failing photo check throws and aborts the whole export.
                            file.readBytes()
                        }
                        put(
                            JSONObject()
                                .put("id", item.id)
                                .put("name", item.name)
                                .put("priceSen", (item.price * 100).roundToLong())
                                .put("category", item.category.name)
                                .put("categoryId", item.categoryId)
                                .put("temperature", item.temperature.name)
                                .put("defaultPhoto", item.photoRes != null)
                                .put(
                                    "image",
                                    imageBytes?.let {
                                        // NO_WRAP keeps the Base64 on one line, and decode reads
                                        // it with the same flag.
                                        Base64.encodeToString(it, Base64.NO_WRAP)
                                    } ?: JSONObject.NULL,
                                ),
                        )
                    }
                },
            )
            .toString()
        // The payload is embedded as a string, not a nested object, so decode hashes exactly the
        // characters that were hashed here.
        val bytes = JSONObject()
            .put("format", "gerai-makan-menu")
            .put("version", 1)
            .put("sha256", digest(payload))
            .put("payload", payload)
            .toString()
            .toByteArray(Charsets.UTF_8)
        require(bytes.size <= MAX_BYTES) { "Menu backup too large" }
        // Any item that import would reject makes the export throw too, for example a photo that
        // is not a JPEG.
        decode(bytes) // The exported bytes pass the same validation as imports.
        return bytes
    }

    fun decode(bytes: ByteArray): BackupMenu {
        require(bytes.size <= MAX_BYTES)
        // The strict decoder throws on malformed UTF-8 instead of replacing it. The cast throws if
        // the top-level value is not an object.
        val root = parse(Charsets.UTF_8.newDecoder()
            .onMalformedInput(CodingErrorAction.REPORT)
            .onUnmappableCharacter(CodingErrorAction.REPORT)
            .decode(ByteBuffer.wrap(bytes))
            .toString()) as JSONObject
        require(root.getString("format") == "gerai-makan-menu")
        require(number(root, "version") == 1L)
        val payload = root.getString("payload")
        // Both sides are lowercase hex produced by digest, so a stored digest in uppercase fails.
        require(
            MessageDigest.isEqual(
                root.getString("sha256").toByteArray(Charsets.US_ASCII),
                digest(payload).toByteArray(Charsets.US_ASCII),
            ),
        )
        val menu = parse(payload) as JSONObject
        val categories = menu.getJSONArray("categories")
            .let { a -> (0 until a.length()).map { a.getJSONObject(it).let { o ->
                val id = o.getString("id")
                val name = o.getString("name")
                MenuCategory(id, name)
            } } }
        // Categories need a non-blank id and name and may not use the "all" filter id.
        categories.forEach {
            require(it.id.isNotBlank() && it.id != Category.SEMUA.name && it.name.isNotBlank())
        }
        // Duplicate category ids are rejected.
        require(categories.map(MenuCategory::id).distinct().size == categories.size)
        val array = menu.getJSONArray("items")
        val items = (0 until array.length()).map { index ->
            val item = array.getJSONObject(index)
            val id = item.getString("id")
            val name = item.getString("name")
            val category = Category.valueOf(item.getString("category"))
            val categoryId = item.getString("categoryId")
            val temperature = DrinkTemperature.valueOf(item.getString("temperature"))
            // number rejects a value such as 450.0 or "450".
            val priceSen = number(item, "priceSen")
            require(id.isNotBlank())
            require(name.isNotBlank() && category != Category.SEMUA)
            require(categories.any { it.id == categoryId })
            // This allows 1 to 99,999,999 sen, which is RM0.01 to RM999,999.99.
            require(priceSen in 1 until 100_000_000)
            val defaultMenuItem = sampleMenuList.firstOrNull { it.id == id }
            // Only recognized default items may claim their stock photo resources.
            val defaultPhoto = item.getBoolean("defaultPhoto")
            // A flagged item must match a default item that has a stock photo.
            require(!defaultPhoto || defaultMenuItem?.photoRes != null)
            val imageBytes = if (item.isNull("image")) {
                null
            } else {
                Base64.decode(item.getString("image"), Base64.NO_WRAP)
            }
            // An item cannot carry both an embedded image and a stock photo.
            require(imageBytes == null || !defaultPhoto)
            if (imageBytes != null) {
                require(imageBytes.size in 1..MAX_IMAGE_BYTES)
                val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                // With inJustDecodeBounds set, only outWidth, outHeight and outMimeType are
                // filled. Unreadable data leaves the sizes non-positive, so the checks below fail.
                BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size, bounds)
                require(bounds.outWidth in 1..MAX_IMAGE_DIMENSION)
                require(bounds.outHeight in 1..MAX_IMAGE_DIMENSION)
                // BitmapFactory's bounds decoder does not inspect the encoded
                // payload. This full decode therefore rejects valid-looking JPEG
                // bytes that cannot actually be decoded.
                require(bounds.outMimeType == "image/jpeg")
                // The decoded bitmap is only needed to prove it decodes, so it is recycled at
                // once.
                requireNotNull(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)).recycle()
            }
            // The icon comes from the matching default item when there is one, and otherwise from
            // iconFor. The stock photo is used only when the flag is true.
            BackupMenuItem(
                MenuItem(
                    id,
                    name,
                    priceSen / 100.0,
                    category,
                    temperature,
                    defaultMenuItem?.icon ?: iconFor(category, temperature),
                    defaultMenuItem?.photoRes.takeIf { defaultPhoto },
                    categoryId = categoryId,
                ),
                imageBytes,
            )
        }
        // Duplicate item ids are rejected.
        require(items.map { it.item.id }.distinct().size == items.size)
        return BackupMenu(categories, items)
    }

    // Parses a single JSON value and rejects any trailing content.
    private fun parse(text: String): Any {
        val tokener = JSONTokener(text)
        val value = tokener.nextValue()
        // nextClean returns the zero char at end of input. Trailing text such as "{} x" therefore
        // fails.
        require(tokener.nextClean().code == 0)
        return value
    }

    // Reads an integral number, rejecting doubles and strings.
    private fun number(obj: JSONObject, key: String): Long = obj.get(key).let {
        // The JSON parser yields Int or Long for integral literals, so a Double fails here.
        require(it is Int || it is Long)
        (it as Number).toLong()
    }

    /**
     * Yields 64 lowercase hex characters, two per digest byte.
     */
    private fun digest(payload: String) = MessageDigest.getInstance("SHA-256")
        .digest(payload.toByteArray(Charsets.UTF_8))
        .joinToString("") { "%02x".format(it.toInt() and 0xFF) }
}
