package com.example.simplecalculator

import android.Manifest
import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.CancellationSignal
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintJob
import android.print.PrintManager
import androidx.activity.compose.setContent
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.example.simplecalculator.data.SalesDatabase
import com.example.simplecalculator.ui.PosScreen
import com.example.simplecalculator.ui.theme.SimpleCalculatorTheme
import com.example.simplecalculator.viewmodel.PosViewModel
import java.io.File
import java.io.PipedInputStream
import java.io.PipedOutputStream
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBluetoothDevice

internal val context: Context get() = ApplicationProvider.getApplicationContext()

internal typealias AppRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

/**
 * Shows PosScreen in MainActivity with the activity's own view model, as MainActivity does once the
 * licence is active, and waits for the menu to load.
 */
internal fun AppRule.showPosScreen(): PosViewModel {
    val viewModel = ViewModelProvider(activity, PosViewModel.Factory(activity))[PosViewModel::class.java]
    runOnUiThread { activity.setContent { SimpleCalculatorTheme { PosScreen(viewModel) } } }
    waitFor { !viewModel.menuBusy.value }
    return viewModel
}

/** The activity's window as it is drawn now: the ARGB pixels of [area], or of the whole window. */
internal fun AppRule.windowPixels(area: Rect? = null): IntArray {
    val view = activity.window.decorView
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    runOnIdle { view.draw(Canvas(bitmap)) }
    val part = area ?: Rect(0f, 0f, view.width.toFloat(), view.height.toFloat())
    val width = part.width.toInt()
    return IntArray(width * part.height.toInt()).also { bitmap.getPixels(it, 0, width, part.left.toInt(), part.top.toInt(), width, part.height.toInt()) }
}

/** The app keeps one database for the process; tests close it so the next one starts empty. */
internal fun closeSalesDatabase() {
    val field = SalesDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
    (field.get(null) as SalesDatabase?)?.close()
    field.set(null, null)
}

/** Pairs a Bluetooth printer with the phone; what the app sends it arrives in the returned stream. */
internal fun pairPrinter(): PipedInputStream {
    shadowOf(context as Application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
    val adapter = context.getSystemService(BluetoothManager::class.java)!!.adapter
    val printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55").also { shadowOf(it).setName("Pencetak") }
    shadowOf(adapter).setEnabled(true)
    shadowOf(adapter).setBondedDevices(setOf(printer))
    val received = PipedInputStream(1 shl 22)
    val socket = printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"))
    shadowOf(socket).setOutputStream(PipedOutputStream(received))
    return received
}

/** Sends the open Bluetooth print dialog's lines to the paired printer; returns the bytes it got. */
internal fun ComposeTestRule.printToPairedPrinter(received: PipedInputStream): ByteArray {
    onNodeWithText("Pilih pencetak Bluetooth").performClick()
    onNodeWithText("Pencetak (00:11:22:33:44:55)").performClick()
    onNodeWithText("Cetak").performClick()
    waitForText("Data dihantar. Periksa pencetak dan kertas.")
    return ByteArray(received.available()).also { received.read(it) }
}

/** Stands in for Android's print service: keeps the document the app hands it. */
@Implements(PrintManager::class)
class CapturingPrintManager {
    @Implementation
    fun print(name: String, adapter: PrintDocumentAdapter, attributes: PrintAttributes?): PrintJob? {
        printed = adapter
        return null
    }

    companion object {
        var printed: PrintDocumentAdapter? = null

        /** Lets the print service write the captured document to a file, as it would to a printer. */
        fun writeDocument(): ByteArray {
            val file = File.createTempFile("printed", ".pdf")
            ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE).use { descriptor ->
                requireNotNull(printed).onWrite(arrayOf(PageRange.ALL_PAGES), descriptor, CancellationSignal(), object : PrintDocumentAdapter.WriteResultCallback() {})
            }
            printed = null
            return file.readBytes()
        }
    }
}

/** Answers the file or photo picker the activity opened last with [file], as the user would pick it. */
internal fun Activity.pick(file: File) {
    val shadow = shadowOf(this)
    shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
}

/** Waits for what the app does on the main thread and in the background, idling the UI between looks. */
internal fun ComposeTestRule.waitFor(condition: () -> Boolean) =
    waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); waitForIdle(); condition() }

/**
 * MainActivity under test. Its composition's coroutines resume on the main thread, as on a phone;
 * the test's default resumes them on whatever thread woke them, such as a Room thread.
 */
@OptIn(ExperimentalTestApi::class)
internal fun appRule(): AppRule = createAndroidComposeRule<MainActivity>(Dispatchers.Main)

internal fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitFor { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

/** Taps the last node showing [text], which is the one in the topmost dialog. */
internal fun ComposeTestRule.tap(text: String) = onAllNodesWithText(text).onLast().performClick()
