package com.example.simplecalculator.data

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.Log
import java.io.File
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

class ReceiptPdf(private val context: Context) {
    /**
     * A voided sale still prints in full, with a cancellation banner under the date.
     */
    fun create(receipt: Receipt, profile: ShopProfile): File = createDocument("resit-${receipt.sale.id}") { w ->
        profile.logoPath?.let { w.image(it, 130) }
        if (profile.name.isNotBlank()) w.line(profile.name, true)
        if (profile.address.isNotBlank()) w.line(profile.address)
        if (profile.phone.isNotBlank()) w.line("Tel: ${profile.phone}")
        w.line("RESIT #${receipt.sale.id}", true)
        w.line(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(receipt.sale.timestamp)))
        if (receipt.sale.isVoided) w.line("JUALAN DIBATALKAN", true)
        w.line("--------------------------------")
        receipt.items.forEach { item ->
            w.line("${item.name}\n${item.quantity} x ${money(item.unitPriceSen)} = ${money(item.unitPriceSen * item.quantity)}")
        }
        w.line("--------------------------------")
        w.line("Jumlah: ${money(receipt.sale.totalSen)}", true)
        w.line("Tunai: ${money(receipt.sale.cashSen)}")
        w.line("Baki: ${money(receipt.sale.changeSen)}")
        profile.qrPath?.let {
            w.line("QR pembayaran (resit ini telah dibayar tunai)")
            w.image(it, 180)
        }
        if (profile.footer.isNotBlank()) w.line(profile.footer)
    }

    fun createReport(title: String, receipts: List<Receipt>, profile: ShopProfile): File = createDocument("laporan") { w ->
        if (profile.name.isNotBlank()) w.line(profile.name, true)
        w.line(title, true)
        // Voided sales are left out of the total and the completed count but still listed below
        // with a marker.
        val activeReceipts = receipts.filter { !it.sale.isVoided }
        val totalSen = activeReceipts.sumOf { it.sale.totalSen }
        w.line("Jumlah jualan: ${money(totalSen)}", true)
        w.line("Pesanan selesai: ${activeReceipts.size}")
        w.line("Pesanan dibatalkan: ${receipts.size - activeReceipts.size}")
        w.line("--------------------------------")
        receipts.forEach { receipt ->
            val date = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(receipt.sale.timestamp))
            val status = if (receipt.sale.isVoided) " (DIBATALKAN)" else ""
            w.line("#${receipt.sale.id} $date\n${money(receipt.sale.totalSen)}$status")
        }
    }

    private fun createDocument(prefix: String, render: (PageWriter) -> Unit): File {
        // The folder is created on first use, and any failure to create it aborts before a
        // document is built.
        val folder = File(context.cacheDir, "shared-receipts").apply {
            check(isDirectory || mkdirs()) { "Cannot create receipt folder" }
            // Drop shared PDFs older than a week
            listFiles()?.filter { it.isFile && it.name.endsWith(".pdf") && it.lastModified() < System.currentTimeMillis() - 7L * 24 * 60 * 60 * 1000 }?.forEach { if (!it.delete()) Log.w("ReceiptPdf", "Could not remove expired receipt") }
        }
        // The random suffix gives every call its own file, so repeated exports of one receipt
        // never overwrite each other.
        val file = File(folder, "$prefix-${UUID.randomUUID()}.pdf")
        val doc = PdfDocument()
        try {
            PageWriter(doc).apply { render(this); finish() }
            file.outputStream().use(doc::writeTo)
        } catch (e: Exception) {
            if (file.exists() && !file.delete()) Log.w("ReceiptPdf", "Could not remove incomplete receipt")
            throw e
        } finally {
            doc.close()
        }
        return file
    }

    /**
     * Whole units and a two-digit remainder, e.g. 1234 sen becomes "RM 12.34". Locale.US keeps the
     * digits ASCII.
     */
    private fun money(sen: Long) = "RM %d.%02d".format(Locale.US, sen / 100, sen % 100)

    private class PageWriter(private val doc: PdfDocument) {
        private val pageW = 360
        private val pageH = 720
        private val margin = 24
        private var y = margin
        private var pageNo = 0
        private var page: PdfDocument.Page? = null
        private val paint = TextPaint().apply { color = Color.BLACK; textSize = 14f; isAntiAlias = true }

        fun line(text: String, bold: Boolean = false) {
            paint.typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            // Wrapping width is 360 − 2 × 24 = 312 units.
            val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, pageW - margin * 2)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setIncludePad(false)
                .build()
            // Lines are placed one at a time so a long paragraph can continue onto the next page.
            for (line in 0 until layout.lineCount) {
                val lineTop = layout.getLineTop(line)
                val lineH = layout.getLineBottom(line) - lineTop
                // The first page is started lazily, and a new one begins when the line would pass
                // y = 696.
                if (page == null || y + lineH > pageH - margin) newPage()
                val pdfPage = requireNotNull(page)
                val canvas = pdfPage.canvas
                canvas.save()
                // Clipping to this band and shifting by lineTop draws only this layout line at the
                // current y.
                canvas.clipRect(margin, y, pageW - margin, y + lineH)
                canvas.translate(margin.toFloat(), (y - lineTop).toFloat())
                layout.draw(canvas)
                canvas.restore()
                y += lineH
            }
            // Gap between paragraphs.
            y += 6
        }

        fun image(path: String, size: Int) {
            // An unreadable image throws, which makes the whole document fail and its file be
            // removed.
            val source = BitmapFactory.decodeFile(path) ?: throw IllegalArgumentException("Shop image is missing or invalid")
            try {
                // Fits the image inside a size × size box, keeping its aspect ratio. For example,
                // 400×200 at size 130 gives scale 0.325 and 130×65.
                val scale = minOf(size.toFloat() / source.width, size.toFloat() / source.height)
                val width = (source.width * scale).coerceAtLeast(1f)
                val height = (source.height * scale).coerceAtLeast(1f)
                // Reserves 6 units above the image plus padding below, 16 units in all.
                if (page == null || y + height + 16f > pageH - margin) newPage()
                val targetX = (pageW - width) / 2f
                val pdfPage = requireNotNull(page)
                val canvas = pdfPage.canvas
                canvas.drawRect(0f, y.toFloat(), pageW.toFloat(), y + height + 12f, Paint().apply { color = Color.WHITE })
                canvas.drawBitmap(source, null, RectF(targetX, y + 6f, targetX + width, y + 6f + height), null)
                y += height.toInt() + 16
            } finally {
                // The bitmap is released even if drawing fails.
                source.recycle()
            }
        }

        fun finish() {
            // Closes the last open page so it is included when the document is written.
            page?.let { doc.finishPage(it) }
            page = null
        }

        private fun newPage() {
            page?.let { doc.finishPage(it) }
            // Page numbers start at 1.
            pageNo++
            page = doc.startPage(PdfDocument.PageInfo.Builder(pageW, pageH, pageNo).create())
            y = margin
        }
    }
}
