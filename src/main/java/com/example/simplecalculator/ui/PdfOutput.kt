/*
 * Sends an already written PDF file out of the app in one of two ways. It can go out as a share
 * intent that other apps may read, or as a print job whose adapter streams the file's bytes
 * unchanged to the print framework.
 */
package com.example.simplecalculator.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintManager
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream

/** Offers a PDF from the receipt cache to other apps through the app's FileProvider. */
internal fun sharePdf(context: Context, file: File) {
    // The authority must equal the FileProvider authority the app declares, and the file must lie
    // in a path that provider exposes, or getUriForFile throws IllegalArgumentException.
    val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
    val send = Intent(Intent.ACTION_SEND)
        .setType("application/pdf")
        .putExtra(Intent.EXTRA_STREAM, uri)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    // The chooser wraps the send intent, so the started activity carries it under
    // Intent.EXTRA_INTENT.
    context.startActivity(Intent.createChooser(send, "Kongsi PDF"))
}

/** Hands a finished PDF to Android's print framework, which prints it or saves it as PDF. */
internal fun printPdf(context: Context, file: File) {
    val manager = context.getSystemService(Context.PRINT_SERVICE) as PrintManager
    manager.print(file.nameWithoutExtension, object : PrintDocumentAdapter() {
        override fun onLayout(
            oldAttributes: PrintAttributes?,
            newAttributes: PrintAttributes,
            cancellationSignal: CancellationSignal,
            callback: LayoutResultCallback,
            extras: Bundle?
        ) {
            // A cancelled layout is reported and nothing else is done; otherwise the document is
            // described by file name only, with no page count.
            if (cancellationSignal.isCanceled) return callback.onLayoutCancelled()
            // The layout counts as changed only when the attributes differ from the previous call,
            // which tells the framework whether a new write is needed.
            callback.onLayoutFinished(
                PrintDocumentInfo.Builder(file.name).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(),
                oldAttributes != newAttributes
            )
        }

        override fun onWrite(
            pages: Array<out PageRange>,
            destination: ParcelFileDescriptor,
            cancellationSignal: CancellationSignal,
            callback: WriteResultCallback
        ) {
            try {
                // Both streams are closed by use, and the requested page ranges are not consulted:
                // the whole file is copied and reported as all pages.
                file.inputStream().use { input -> FileOutputStream(destination.fileDescriptor).use(input::copyTo) }
                callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
            } catch (error: Exception) {
                // Any exception while reading or copying becomes a failed write carrying its
                // message, which may be null, instead of escaping the callback.
                callback.onWriteFailed(error.message)
            }
        }
    }, null)
}
