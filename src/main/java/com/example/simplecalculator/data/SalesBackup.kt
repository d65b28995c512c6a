/*
 * Turns receipts into a checksummed JSON envelope and back, checking them in both directions.
 * write validates the receipts, builds a JSON array of sales with nested items, stores it as a
 * string payload beside its SHA-256 hex digest, and writes the UTF-8 bytes. read reverses this: it
 * checks size, encoding, format, version and digest before rebuilding Receipt objects, then
 * validates them again with the same rules.
 */
package com.example.simplecalculator.data

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.charset.CodingErrorAction
import java.security.MessageDigest
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/** Checksum-protected sales backup of receipts together with their line items. */
object SalesBackup {
    /**
     * Cap of 32 MiB (33,554,432 bytes), applied to the encoded envelope on write and to the bytes
     * taken in on read.
     */
    private const val MAX_BYTES = 32 shl 20
    private const val FORMAT = "gerai-makan-sales"
    fun write(output: OutputStream, receipts: List<Receipt>) {
        // Invalid receipts throw here, before any JSON is built or any byte is written.
        validate(receipts)
        val saleArray = JSONArray()
        receipts.forEach { receipt ->
            val items = JSONArray()
            receipt.items.forEach {
                items.put(
                    JSONObject().put("id", it.id).put("name", it.name)
                        .put("unitPriceSen", it.unitPriceSen).put("quantity", it.quantity),
                )
            }
            saleArray.put(
                JSONObject().put("id", receipt.sale.id).put("timestamp", receipt.sale.timestamp)
                    .put("totalSen", receipt.sale.totalSen).put("cashSen", receipt.sale.cashSen)
                    .put("changeSen", receipt.sale.changeSen).put("voided", receipt.sale.isVoided)
                    .put("items", items),
            )
        }
        // The payload is kept as a string, so the digest covers exactly the text that read hashes
        // again.
        val payload = saleArray.toString()
        val envelope = JSONObject().put("format", FORMAT).put("version", 1)
            .put("sha256", digest(payload)).put("payload", payload).toString().toByteArray(Charsets.UTF_8)
        // Checked before writing, so an oversized backup leaves the output untouched.
        require(envelope.size <= MAX_BYTES) { "Sales backup exceeds supported size" }
        output.write(envelope)
        output.flush()
    }

    fun read(input: InputStream): List<Receipt> {
        val bytes = ByteArrayOutputStream()
        val buffer = ByteArray(8 * 1024)
        while (true) {
            val count = input.read(buffer)
            if (count < 0) break
            // Checked before each append, so the buffer never grows past the cap.
            require(bytes.size() + count <= MAX_BYTES) { "Sales backup exceeds supported size" }
            bytes.write(buffer, 0, count)
        }
        // A strict decoder throws on malformed UTF-8 instead of substituting replacement
        // characters.
        val text = Charsets.UTF_8.newDecoder()
            .onMalformedInput(CodingErrorAction.REPORT)
            .onUnmappableCharacter(CodingErrorAction.REPORT)
            .decode(ByteBuffer.wrap(bytes.toByteArray())).toString()
        val envelope = parse(text) as? JSONObject ?: error("Invalid backup")
        require(envelope.getString("format") == FORMAT && envelope.integer("version") == 1L) { "Unsupported backup format" }
        val payload = envelope.getString("payload")
        // Compares the hex strings byte for byte, so a stored digest in uppercase would not match.
        require(MessageDigest.isEqual(
            envelope.getString("sha256").toByteArray(Charsets.US_ASCII),
            digest(payload).toByteArray(Charsets.US_ASCII),
        )) { "Backup checksum mismatch" }
        val array = parse(payload) as? JSONArray ?: error("Invalid sales data")
        val receipts = (0 until array.length()).map { saleIndex ->
            val saleObject = array.getJSONObject(saleIndex)
            val sale = Sale(
                saleObject.integer("id"), saleObject.integer("timestamp"),
                saleObject.integer("totalSen"), saleObject.integer("cashSen"),
                saleObject.integer("changeSen"), saleObject.getBoolean("voided"),
            )
            val itemArray = saleObject.getJSONArray("items")
            val items = (0 until itemArray.length()).map { itemIndex ->
                val item = itemArray.getJSONObject(itemIndex)
                val quantity = item.integer("quantity")
                // Bounds quantity so that toInt cannot truncate it.
                require(quantity in 1..Int.MAX_VALUE.toLong())
                SaleItem(item.integer("id"), sale.id, item.getString("name"),
                    item.integer("unitPriceSen"), quantity.toInt())
            }
            Receipt(sale, items)
        }
        // Applies the same rules as write, so a backup with a valid checksum but inconsistent
        // figures is still rejected.
        validate(receipts)
        return receipts
    }

    private fun parse(text: String): Any {
        val tokener = JSONTokener(text); val value = tokener.nextValue()
        // nextClean returns the zero char only at the end of the input, so anything other than
        // whitespace after the value throws.
        require(tokener.nextClean() == 0.toChar()) { "Unexpected trailing data" }; return value
    }
    private fun JSONObject.integer(key: String): Long {
        // get throws on a missing key, and decimals such as 1.5 fail the type check.
        val value = get(key); require(value is Int || value is Long) { "Expected integer: $key" }; return (value as Number).toLong()
    }
    /**
     * Throws on the first broken rule. Sale ids and item ids must each be unique across the whole
     * list, not only within one receipt. Example: items 2 × 150 and 1 × 300 sum to 600, which must
     * equal totalSen, and cash 1000 then needs change 400.
     */
    private fun validate(receipts: List<Receipt>) {
        val sales = HashSet<Long>(); val items = HashSet<Long>()
        for (receipt in receipts) {
            val (sale, saleItems) = receipt
            require(sale.id > 0 && sales.add(sale.id) && sale.timestamp >= 0)
            require(sale.totalSen > 0 && sale.cashSen >= sale.totalSen && sale.changeSen == sale.cashSen - sale.totalSen)
            require(saleItems.isNotEmpty())
            var total = 0L
            for (item in saleItems) {
                require(item.id > 0 && items.add(item.id) && item.saleId == sale.id)
                require(item.name.isNotBlank() && item.unitPriceSen > 0 && item.quantity > 0)
                // Exact arithmetic throws ArithmeticException on Long overflow instead of
                // wrapping.
                total = Math.addExact(total, Math.multiplyExact(item.unitPriceSen, item.quantity.toLong()))
            }
            require(total == sale.totalSen)
        }
    }
    /**
     * Lowercase hex with two digits per byte, giving 64 characters.
     */
    private fun digest(payload: String) = MessageDigest.getInstance("SHA-256").digest(payload.toByteArray(Charsets.UTF_8))
        .joinToString("") { "%02x".format(it.toInt() and 0xff) }
}
