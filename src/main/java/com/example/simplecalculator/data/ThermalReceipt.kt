/*
 * Builds the PrintLine lists that ThermalPrinter prints: one for a single sale receipt and one for
 * a report over several receipts. Money is kept as whole sen and becomes text only in money. Image
 * lines carry empty text with the file path set, so print sends them to writeImage.
 */
package com.example.simplecalculator.data

import java.text.DateFormat
import java.util.Date
import java.util.Locale

object ThermalReceipt {
  /**
   * Splits sen into ringgit and two-digit cents, so 12345 becomes RM 123.45, with Locale.US fixing
   * the number formatting whatever the device locale.
   */
  private fun money(sen: Long) = "RM %d.%02d".format(Locale.US, sen / 100, sen % 100)

  fun receipt(receipt: Receipt, profile: ShopProfile): List<PrintLine> {
    val lines = mutableListOf<PrintLine>()
    // The logo, when set, prints first as an image-only line, and a blank name, address or phone
    // is skipped.
    profile.logoPath?.let { lines += PrintLine("", imagePath = it) }
    if (profile.name.isNotBlank()) lines += PrintLine(profile.name, bold = true)
    if (profile.address.isNotBlank()) lines += PrintLine(profile.address)
    if (profile.phone.isNotBlank()) lines += PrintLine("Tel: ${profile.phone}")
    lines += PrintLine("RESIT #${receipt.sale.id}", bold = true)
    // The date and time follow the device's default locale and time zone.
    lines += PrintLine(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(receipt.sale.timestamp)))
    if (receipt.sale.isVoided) lines += PrintLine("JUALAN DIBATALKAN", bold = true)
    lines += PrintLine("--------------------------------")
    for (item in receipt.items) {
      // Each item wraps onto two rows: the name, then quantity, unit price and a line total
      // computed here as unit price times quantity.
      lines += PrintLine("${item.name}\n${item.quantity} x ${money(item.unitPriceSen)} = ${money(item.unitPriceSen * item.quantity)}")
    }
    lines += PrintLine("--------------------------------")
    lines += PrintLine("Jumlah: ${money(receipt.sale.totalSen)}", bold = true)
    lines += PrintLine("Tunai: ${money(receipt.sale.cashSen)}")
    lines += PrintLine("Baki: ${money(receipt.sale.changeSen)}")
    // The QR image is added only when a QR path is set, and a text note is printed above it.
    profile.qrPath?.let {
      lines += PrintLine("QR pembayaran (resit ini telah dibayar tunai)")
      lines += PrintLine("", imagePath = it)
    }
    if (profile.footer.isNotBlank()) lines += PrintLine(profile.footer)
    return lines
  }

  fun report(title: String, receipts: List<Receipt>, profile: ShopProfile): List<PrintLine> {
    val lines = mutableListOf<PrintLine>()
    if (profile.name.isNotBlank()) lines += PrintLine(profile.name, bold = true)
    lines += PrintLine(title, bold = true)
    // The sales total and completed count leave out voided sales, and the voided count is the
    // difference, but the listing below still shows every receipt and marks voided ones.
    val completed = receipts.filterNot { it.sale.isVoided }
    lines += PrintLine("Jumlah jualan: ${money(completed.sumOf { it.sale.totalSen })}", bold = true)
    lines += PrintLine("Pesanan selesai: ${completed.size}")
    lines += PrintLine("Pesanan dibatalkan: ${receipts.size - completed.size}")
    lines += PrintLine("--------------------------------")
    receipts.forEach { receipt ->
      lines += PrintLine(
        "#${receipt.sale.id} ${DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(receipt.sale.timestamp))}\n" +
          "${money(receipt.sale.totalSen)}${if (receipt.sale.isVoided) " (DIBATALKAN)" else ""}"
      )
    }
    return lines
  }
}
