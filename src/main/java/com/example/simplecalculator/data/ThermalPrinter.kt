/*
 * Prints a list of PrintLine entries on a Bluetooth printer over an RFCOMM socket. It draws each
 * entry, whether text or image, onto white Android bitmaps and sends them as 1-bit raster
 * commands. print connects the socket, sends the initialize command, then passes each line to
 * writeImage or writeLine. Both cut their drawing into bands at most 128 pixels tall for
 * writeRaster, which turns pixels into dots and writes the command bytes. Every bitmap is recycled
 * after use, and use closes the socket even when a write throws.
 */
package com.example.simplecalculator.data

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import java.io.OutputStream
import java.util.UUID
import kotlin.math.min

object ThermalPrinter {
  private val serialPort = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb")

  fun print(device: BluetoothDevice, width: Int, lines: List<PrintLine>) {
    // Both accepted widths are multiples of 8, which writeRaster requires, and writeImage and
    // writeLine choose their sizes from them.
    require(width == 384 || width == 576)
    device.createRfcommSocketToServiceRecord(serialPort).use { socket ->
      socket.connect()
      val output = socket.outputStream
      // ESC @: initialize printer
      output.write(byteArrayOf(0x1B, 0x40))
      for (line in lines) {
        if (line.imagePath != null) {
          writeImage(output, width, line.imagePath)
        } else {
          writeLine(output, width, line)
        }
      }
      output.write(byteArrayOf(0x0A, 0x0A, 0x0A))
      output.flush()
    }
  }

  private fun writeImage(output: OutputStream, width: Int, path: String) {
    val source = BitmapFactory.decodeFile(path)
      ?: throw IllegalArgumentException("Shop image is missing or invalid")
    val maxHeight = if (width == 384) 256f else 384f
    try {
    // Fits the image inside a maxHeight square and enlarges small ones too: at width 384, a
    // 512x256 source gives scale min(0.5, 1.0) = 0.5, so the image is drawn at 256x128.
    val scale = min(maxHeight / source.width.toFloat(), maxHeight / source.height.toFloat())
    val targetWidth = (source.width * scale).coerceAtLeast(1f)
    val targetHeight = (source.height * scale).coerceAtLeast(1f)
    val imageTop = 12
    // Adds 12 white pixels above and below, so the 128-tall example gives 152, sent as bands of
    // 128 and 24.
    val totalHeight = imageTop + targetHeight.toInt() + 12
    var top = 0
    while (top < totalHeight) {
      val height = min(128, totalHeight - top)
      val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
      try {
      val canvas = Canvas(bitmap).apply { drawColor(Color.WHITE) }
      val left = (width - targetWidth) / 2f
      // Offsetting by -top makes each band draw only its own slice of the centred image.
      val destination = RectF(left, imageTop - top.toFloat(), left + targetWidth, imageTop + targetHeight - top.toFloat())
      canvas.drawBitmap(source, null, destination, Paint().apply { isFilterBitmap = false })
      writeRaster(output, bitmap)
      } finally {
        bitmap.recycle()
      }
      top += height
    }
    } finally {
      source.recycle()
    }
  }

  private fun writeLine(output: OutputStream, width: Int, line: PrintLine) {
    val paint = TextPaint().apply {
      isAntiAlias = true
      color = Color.BLACK
      textSize = if (width == 384) 23f else 32f
      typeface = if (line.bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }
    // Wrapping at width - 16 together with the 8-pixel translate below leaves an 8-pixel margin on
    // each side.
    val layout = StaticLayout.Builder.obtain(line.text, 0, line.text.length, paint, width - 16)
      .setAlignment(Layout.Alignment.ALIGN_NORMAL)
      .setIncludePad(true)
      .build()
    val totalHeight = layout.height + 8
    var top = 0
    while (top < totalHeight) {
      val height = min(128, totalHeight - top)
      val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
      try {
        val canvas = Canvas(bitmap).apply { drawColor(Color.WHITE) }
        canvas.translate(8f, -top.toFloat())
        layout.draw(canvas)
        writeRaster(output, bitmap)
      } finally {
        bitmap.recycle()
      }
      top += height
    }
  }

  // GS v 0: prints the bitmap as a 1-bit raster image, dark pixels become dots
  internal fun writeRaster(output: OutputStream, bitmap: Bitmap) {
    // The header holds the row byte count and the height as single low bytes with zero high bytes,
    // and these limits keep both values within one byte.
    require(bitmap.width % 8 == 0 && bitmap.width in 8..576 && bitmap.height in 1..128)
    val rowBytes = bitmap.width / 8
    output.write(byteArrayOf(0x1D, 0x76, 0x30, 0, rowBytes.toByte(), 0, bitmap.height.toByte(), 0))
    val pixels = IntArray(bitmap.width * bitmap.height)
    bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    val data = ByteArray(rowBytes * bitmap.height)
    for (y in 0 until bitmap.height) {
      for (x in 0 until bitmap.width) {
        val pixel = pixels[y * bitmap.width + x]
        // Integer luma with weights summing to 1000, so white gives 255 and only pixels below 160
        // print.
        val luma = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000
        if (luma < 160) {
          val offset = y * rowBytes + x / 8
          // The leftmost pixel is the high bit, so x = 10 sets bit 0x20 of the row's second byte.
          data[offset] = (data[offset].toInt() or (0x80 shr (x % 8))).toByte()
        }
      }
    }
    output.write(data)
  }
}
