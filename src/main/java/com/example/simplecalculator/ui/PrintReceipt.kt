/*
 * Builds a receipt PDF that includes the loaded shop profile, then passes it to printPdf. Any
 * failure is logged and reported through shareError, and sharing is set back to false in every
 * outcome.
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

internal suspend fun printReceipt(
    context: Context,
    receipt: Receipt,
    shareError: MutableState<String>,
    sharing: MutableState<Boolean>
) {
    try {
        // The PDF is built and the profile is loaded on the IO dispatcher, while printPdf runs on
        // the caller's context.
        val pdf = withContext(Dispatchers.IO) {
            ReceiptPdf(context.applicationContext)
                .create(receipt, ShopProfileRepository(context).load())
        }
        printPdf(context, pdf)
    } catch (cancelled: CancellationException) {
        // Cancellation is rethrown so that the Exception handler below does not swallow it as a
        // print error.
        throw cancelled
    } catch (exception: Exception) {
        Log.e("ReceiptPrinting", "Could not print receipt", exception)
        shareError.value = "Resit tidak dapat dicetak. Sila cuba lagi."
    } finally {
        sharing.value = false
    }
}
