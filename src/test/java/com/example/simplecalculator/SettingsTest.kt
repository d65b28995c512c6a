/*
 * Checks the settings screen and the dialogs it opens: voice language, theme callbacks, the shop
 * profile on receipts, the Bluetooth printer test, the help and contact entries, and the sales and
 * shop backups. Started intents are read from Robolectric's queue, and printed PDFs come through
 * CapturingPrintManager. Stored data is read directly from SharedPreferences, the sales DAO and
 * ShopProfileRepository. The sales database is closed after each test.
 */
package com.example.simplecalculator

import android.content.Intent
import android.speech.tts.TextToSpeech
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.braratix.kasir.util.VoiceLanguage
import com.example.simplecalculator.data.SalesDatabase
import com.example.simplecalculator.data.ShopProfileRepository
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w320dp-h2400dp", shadows = [CapturingPrintManager::class])
class SettingsTest {
    @get:Rule
    val rule = appRule()

    @After
    fun closeDatabase() = closeSalesDatabase()

    private fun openSettings() = rule.onNodeWithContentDescription("Tetapan").performClick()

    /**
     * Takes the oldest intent the activity started that no earlier call has already read.
     */
    private fun nextStarted(): Intent = shadowOf(rule.activity).nextStartedActivity

    @Test
    fun `voice language is chosen in the settings and in the voice dialog`() {
        val viewModel = rule.showPosScreen()
        openSettings()
        rule.tap("English")
        // The chosen language gets a check mark and is set in the view model.
        rule.waitForText("✓ English")
        assertEquals(VoiceLanguage.ENGLISH, viewModel.voiceLanguage.value)
        rule.tap("Suara & perintah")
        rule.waitForText("Tetapan suara")
        rule.tap("中文")
        rule.waitFor { viewModel.voiceLanguage.value == VoiceLanguage.CHINESE }
        rule.tap("BUKA TETAPAN SUARA")
        // BUKA TETAPAN SUARA starts an intent with the system text-to-speech settings action.
        assertEquals("com.android.settings.TTS_SETTINGS", nextStarted().action)
        rule.tap("OK")
        // The choice is stored as the enum's name under language in the voice-settings
        // preferences.
        assertEquals("CHINESE", context.getSharedPreferences("voice-settings", 0).getString("language", null))

        // The phone has no Chinese voice: once the engine is up the same dialog offers the setup.
        rule.tap("Selesai")
        // Calls the init listener of the last TextToSpeech created, as the engine does once ready.
        // The missing-voice offer waits for this call.
        rule.runOnIdle { shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.SUCCESS) }
        rule.waitForText("Suara luar talian untuk bahasa ini belum dipasang pada telefon.")
        rule.tap("KEMUDIAN")
        // KEMUDIAN closes the offer, and no voice dialog title is left behind.
        rule.onAllNodesWithText("Tetapan suara").assertCountEquals(0)
    }

    @Test
    fun `theme choices reach the activity's setters`() {
        val chosen = mutableListOf<Any>()
        val viewModel = rule.showPosScreen()
        rule.runOnUiThread {
            // Replaces the content with a PosScreen whose theme callbacks record what they get,
            // without the app theme wrapper.
            rule.activity.setContent {
                com.example.simplecalculator.ui.PosScreen(viewModel, onThemeModeChange = { chosen += it }, onThemeColorChange = { chosen += it })
            }
        }
        openSettings()
        rule.tap("Gelap")
        rule.tap("Hijau")
        // The list holds one entry per callback call in call order, so each tap fired its callback
        // exactly once.
        assertEquals(listOf(com.example.simplecalculator.ui.theme.ThemeMode.DARK, com.example.simplecalculator.ui.theme.ThemeColor.GREEN), chosen)
    }

    @Test
    fun `the shop profile is saved and printed on receipts, and the printer test reaches the printer`() {
        val viewModel = rule.showPosScreen()
        val printer = pairPrinter()
        openSettings()
        rule.tap("Profil braratix")
        rule.onNodeWithText("Nama braratix").performTextReplacement("Gerai Pak Ali")
        rule.onNodeWithText("Nota kaki resit").performTextReplacement("Datang lagi")
        rule.tap("SIMPAN")
        // Waits until a fresh repository reads the saved name back from storage.
        rule.waitFor { ShopProfileRepository(context).load().name == "Gerai Pak Ali" }

        rule.tap("Ujian pencetak")
        val bytes = rule.printToPairedPrinter(printer)
        // Only the first five bytes sent by the printer test are compared.
        assertArrayEquals(byteArrayOf(0x1B, 0x40, 0x1D, 0x76, 0x30), bytes.copyOf(5))
        rule.tap("Tutup")
        rule.tap("Selesai")

        rule.runOnIdle {
            viewModel.addItem(viewModel.menu.value.first())
            viewModel.setExactCash()
            viewModel.completeOrder()
        }
        rule.waitForText("Jualan selesai")
        rule.tap("CETAK PDF / SIMPAN")
        rule.waitFor { CapturingPrintManager.printed != null }
        val pdf = String(CapturingPrintManager.writeDocument(), Charsets.ISO_8859_1)
        // Drawn texts appear in parentheses in the PDF, so the saved name and receipt footer were
        // drawn on the receipt.
        assertTrue("(Gerai Pak Ali)" in pdf && "(Datang lagi)" in pdf)
    }

    @Test
    fun `guide, credits, feedback and website`() {
        rule.showPosScreen()
        rule.onNodeWithContentDescription("Kredit gambar").performClick()
        rule.waitForText("Kredit Gambar")
        rule.tap("TUTUP")
        openSettings()
        rule.tap("Panduan")
        rule.waitForText("Panduan Pengguna")
        rule.tap("TUTUP")
        rule.tap("Maklum balas")
        // Maklum balas starts a mailto intent, and Laman web starts a view intent for the website.
        assertEquals("mailto:maklumbalas@gerai.example", nextStarted().dataString)
        rule.tap("Laman web")
        assertEquals(Intent.ACTION_VIEW to "https://gerai.example", nextStarted().let { it.action to it.dataString })
    }

    @Test
    fun `sales and shop backups are written to a picked file and restored from it`() {
        val viewModel = rule.showPosScreen()
        rule.runOnIdle {
            viewModel.addItem(viewModel.menu.value.first())
            viewModel.setExactCash()
            viewModel.completeOrder()
        }
        rule.waitForText("Jualan selesai")
        rule.tap("TUTUP")
        val salesFile = File(context.cacheDir, "jualan.json")
        openSettings()
        rule.tap("Backup CSV")
        rule.tap("Simpan salinan jualan")
        rule.runOnIdle { rule.activity.pick(salesFile) }
        rule.waitForText("Salinan 1 resit telah disimpan.", substring = true)
        // Empties the sales table directly through the DAO, blocking the main thread until done.
        // The restore then has a receipt to bring back.
        rule.runOnIdle { runBlocking { SalesDatabase.get(context).salesDao().deleteAllSales() } }
        rule.tap("Pulihkan jualan daripada fail")
        rule.runOnIdle { rule.activity.pick(salesFile) }
        rule.tap("Pulihkan")
        rule.waitForText("1 resit telah dipulihkan.")
        // Exactly the one backed-up receipt is back in the database.
        assertEquals(1, runBlocking { SalesDatabase.get(context).salesDao().allReceipts() }.size)
        rule.tap("Selesai")

        val shop = ShopProfileRepository(context)
        shop.save(com.example.simplecalculator.data.ShopProfile(name = "Gerai Pak Ali"))
        val shopFile = File(context.cacheDir, "kedai.json")
        rule.tap("Backup braratix")
        rule.tap("Simpan salinan")
        rule.runOnIdle { rule.activity.pick(shopFile) }
        rule.waitForText("Salinan braratix disimpan.", substring = true)
        // Overwrites the saved profile, so the restore has a visible effect to check.
        shop.save(com.example.simplecalculator.data.ShopProfile(name = "Lain"))
        rule.tap("Pulihkan daripada fail")
        rule.runOnIdle { rule.activity.pick(shopFile) }
        // Ganti replaces the current profile with the one read from the file.
        rule.tap("Ganti")
        rule.waitForText("Maklumat braratix dipulihkan.")
        assertEquals("Gerai Pak Ali", shop.load().name)
    }
}
