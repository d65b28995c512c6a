/*
 * Builds and reads a self-checking backup of the shop profile. encode puts the four text fields
 * and the optional logo and QR images (as Base64) into a JSON payload string. It then wraps that
 * payload with a format tag, version 1 and a hex SHA-256 of the payload, and returns UTF-8 bytes.
 * Before returning, encode runs decode on its own output, so it never hands back bytes that a
 * restore would reject. decode refuses input that is too large, not valid UTF-8, followed by extra
 * text, tagged wrongly, or whose digest does not match. It also refuses fields over 500 characters
 * and images that are not PNGs within 1024×1024.
 */
package com.example.simplecalculator.data

import android.graphics.BitmapFactory
import android.util.Base64
import java.io.File
import java.nio.ByteBuffer
import java.nio.charset.CodingErrorAction
import java.security.MessageDigest
import org.json.JSONObject
import org.json.JSONTokener

/** Self-contained shop backup: `{format, version, payload, sha256}`. */
object ShopBackup {
    const val MAX_BYTES = 16 * 1024 * 1024
    private const val MAX_IMAGE = 5 * 1024 * 1024

    fun encode(profile: ShopProfile, directory: File): ByteArray {
        fun image(path: String?): Any {
            if (path == null) return JSONObject.NULL
            // canonicalFile resolves ".." and links, so the parent check only passes for a file
            // directly inside directory; a missing, empty or over-5 MiB file throws
            // IllegalArgumentException.
            val file = File(path).canonicalFile
            require(
                file.parentFile == directory.canonicalFile &&
                    file.isFile &&
                    file.length() in 1..MAX_IMAGE.toLong()
            )
            return Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)
        }
        val payload = JSONObject()
            .put("name", profile.name)
            .put("address", profile.address)
            .put("phone", profile.phone)
            .put("footer", profile.footer)
            .put("logo", image(profile.logoPath))
            .put("qr", image(profile.qrPath))
            .toString()
        // The trailing decode throws if the result exceeds MAX_BYTES or would fail any restore
        // check.
        return JSONObject()
            .put("format", "gerai-makan-shop")
            .put("version", 1)
            .put("payload", payload)
            .put("sha256", digest(payload))
            .toString()
            .toByteArray(Charsets.UTF_8)
            .also { require(it.size <= MAX_BYTES); decode(it) }
    }

    fun decode(bytes: ByteArray): ShopBackupData {
        require(bytes.size <= MAX_BYTES)
        val root = parseObject(Charsets.UTF_8.newDecoder()
            .onMalformedInput(CodingErrorAction.REPORT)
            .onUnmappableCharacter(CodingErrorAction.REPORT)
            .decode(ByteBuffer.wrap(bytes))
            .toString())
        require(root.getString("format") == "gerai-makan-shop" && root.get("version") == 1)
        val payload = root.getString("payload")
        val expected = root.getString("sha256").toByteArray(Charsets.US_ASCII)
        // MessageDigest.isEqual compares the hex text in constant time; digest emits lowercase, so
        // an uppercase stored digest fails.
        require(MessageDigest.isEqual(expected, digest(payload).toByteArray(Charsets.US_ASCII)))
        val o = parseObject(payload)
        val fields = listOf("name", "address", "phone", "footer").map { o.getString(it) }
        require(fields.all { it.length <= 500 })
        val profile = ShopProfile(fields[0], fields[1], fields[2], fields[3])
        fun image(name: String) = if (o.isNull(name)) null else run {
            val decoded = Base64.decode(o.getString(name), Base64.NO_WRAP)
            require(decoded.size in 1..MAX_IMAGE)
            // This bounds-only pass reads the type and size from the header; the full decode below
            // proves the data is a decodable image, then recycles the bitmap.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(decoded, 0, decoded.size, bounds)
            require(
                bounds.outMimeType == "image/png" &&
                    bounds.outWidth in 1..1024 &&
                    bounds.outHeight in 1..1024
            )
            requireNotNull(BitmapFactory.decodeByteArray(decoded, 0, decoded.size)).recycle()
            decoded
        }
        return ShopBackupData(profile, image("logo"), image("qr"))
    }

    private fun parseObject(text: String): JSONObject {
        // Exactly one JSON object, with nothing after it.
        val tokener = JSONTokener(text)
        // A non-object top-level value fails this cast with ClassCastException.
        val root = tokener.nextValue() as JSONObject
        require(tokener.nextClean() == '\u0000')
        return root
    }

    /**
     * Each byte is masked to 0..255 and printed as two lowercase hex digits, e.g. -1 becomes "ff",
     * giving 64 characters.
     */
    private fun digest(payload: String) = MessageDigest.getInstance("SHA-256")
        .digest(payload.toByteArray(Charsets.UTF_8))
        .joinToString("") { "%02x".format(it.toInt() and 0xff) }
}
