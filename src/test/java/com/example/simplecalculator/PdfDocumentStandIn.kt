/*
 * Shadows PdfDocument so the app's PDF code runs to the end. Each page must go through startPage
 * and then finishPage; writeTo then lays out every finished page as a text-only PDF. Only drawText
 * calls survive, at their drawn position in 12 pt Helvetica. Lines, shapes and images are not
 * kept.
 */
package com.example.simplecalculator

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import java.io.OutputStream
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for Android's PDF writer, which Robolectric (the host here) lacks: each page is drawn on
 * a canvas that records its text, and writeTo writes a plain PDF holding that text where it was
 * drawn. Registered for every test in robolectric.properties.
 */
@Implements(PdfDocument::class)
class PdfDocumentStandIn {
    private val pages = mutableListOf<Pair<PdfDocument.PageInfo, List<Triple<Float, Float, String>>>>()

    /**
     * PdfDocument.Page has no public constructor, so it is built by reflection around a new canvas
     * the size of the page.
     */
    @Implementation
    fun startPage(pageInfo: PdfDocument.PageInfo): PdfDocument.Page =
        PdfDocument.Page::class.java.getDeclaredConstructor(Canvas::class.java, PdfDocument.PageInfo::class.java)
            .apply { isAccessible = true }
            .newInstance(Canvas(Bitmap.createBitmap(pageInfo.pageWidth, pageInfo.pageHeight, Bitmap.Config.ARGB_8888)), pageInfo)

    @Implementation
    fun finishPage(page: PdfDocument.Page) {
        val canvas = shadowOf(page.canvas)
        // Reads Robolectric's record of the text drawn on this page's canvas, in drawing order.
        pages += page.info to List(canvas.textHistoryCount) { index ->
            canvas.getDrawnTextEvent(index).let { Triple(it.x, it.y, it.text) }
        }
    }

    @Implementation
    fun getPages(): List<PdfDocument.PageInfo> = pages.map { it.first }

    @Implementation
    fun writeTo(out: OutputStream) {
        // Objects are numbered from 1 by list position: 1 is the catalog, 2 is the page tree
        // (filled in once the kids are known) and 3 is the font.
        val objects = mutableListOf("<< /Type /Catalog /Pages 2 0 R >>", "", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")
        val kids = pages.map { (info, texts) ->
            val content = texts.joinToString("\n") { (x, y, text) ->
                val escaped = text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
                "BT /F1 12 Tf $x ${info.pageHeight - y} Td ($escaped) Tj ET"
            }
            objects += "<< /Length ${content.toByteArray().size} >>\nstream\n$content\nendstream"
            objects += "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 ${info.pageWidth} ${info.pageHeight}] " +
                "/Resources << /Font << /F1 3 0 R >> >> /Contents ${objects.size} 0 R >>"
            "${objects.size} 0 R"
        }
        objects[1] = "<< /Type /Pages /Kids [${kids.joinToString(" ")}] /Count ${kids.size} >>"
        val pdf = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { index, body ->
            pdf.length.also { pdf.append("${index + 1} 0 obj\n$body\nendobj\n") }
        }
        val xref = pdf.length
        // The table has one entry more than there are objects, for the free object 0, and every
        // entry is exactly 20 bytes long.
        pdf.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { pdf.append("%010d 00000 n \n".format(it)) }
        pdf.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        out.write(pdf.toString().toByteArray(Charsets.ISO_8859_1))
    }

    @Implementation
    fun close() = Unit
}
