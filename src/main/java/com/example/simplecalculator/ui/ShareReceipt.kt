/*
 * Builds a receipt PDF together with the stored shop profile and hands it to sharePdf. Any
 * non-cancellation error is logged and leaves a message in shareError, and the finally block
 * always clears sharing.
 */
package com.example.simplecalculator.ui

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import com.example.simplecalculator.data.Receipt
import com.example.simplecalculator.data.ReceiptPdf
import com.example.simplecalculator.data.ShopProfileRepository
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun shareReceipt(
    context: Context,
    receipt: Receipt,
    shareError: MutableState<String>,
    sharing: MutableState<Boolean>
) {
    try {
        // File work runs on the IO dispatcher, and sharePdf is called back on the caller's
        // context.
        val pdf = withContext(Dispatchers.IO) {
            ReceiptPdf(context.applicationContext)
                .create(receipt, ShopProfileRepository(context).load())
        }
        sharePdf(context, pdf)
    } catch (cancelled: CancellationException) {
        // Rethrowing keeps coroutine cancellation working, because the generic catch would
        // otherwise absorb it.
        throw cancelled
    } catch (exception: Exception) {
        Log.e("ReceiptSharing", "Could not share receipt", exception)
        shareError.value = "Resit PDF tidak dapat dikongsi. Sila cuba lagi."
    } finally {
        sharing.value = false
    }
}
