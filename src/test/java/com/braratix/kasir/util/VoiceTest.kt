/*
 * Robolectric tests for the voice utilities: VoiceHelper driven through a shadow text-to-speech
 * engine, the offline voice ordering, the per-language phrases and the Malay money words. Voices
 * are registered on the shadow before the helper is built, and engine readiness is simulated by
 * calling its init listener by hand.
 */
package com.braratix.kasir.util

import android.speech.tts.TextToSpeech
import android.speech.tts.Voice
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.simplecalculator.context
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(AndroidJUnit4::class)
class VoiceTest {
    /**
     * Builds a voice with normal latency; unless overridden, it is offline, of normal quality and
     * has no features.
     */
    private fun voice(name: String, locale: Locale, quality: Int = Voice.QUALITY_NORMAL, network: Boolean = false, features: Set<String> = emptySet()) =
        Voice(name, locale, quality, Voice.LATENCY_NORMAL, network, features)

    @Test
    fun `the helper speaks the chosen language through the phone's offline voice`() {
        ShadowTextToSpeech.addVoice(voice("ms-net", Locale("ms", "MY"), Voice.QUALITY_VERY_HIGH, network = true))
        ShadowTextToSpeech.addVoice(voice("ms-local", Locale("ms", "MY")))
        val helper = VoiceHelper(context)
        val engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // Readiness is delivered by calling onInit directly with SUCCESS.
        engine.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals(Locale("ms", "MY"), helper.voiceLocale.value)
        helper.speakTotal(12.5)
        assertEquals("Jumlah dua belas ringgit lima puluh sen", engine.lastSpokenText)
        // Once voice is disabled, speaking payment complete leaves the last spoken text at the
        // total, which shows the call was muted.
        helper.setVoiceEnabled(false)
        helper.speakPaymentComplete()
        assertEquals("Jumlah dua belas ringgit lima puluh sen", engine.lastSpokenText)
        // No offline English voice: after switching, the helper reports the voice unavailable.
        helper.setLanguage(VoiceLanguage.ENGLISH)
        // The most recent engine instance is fetched again and initialised, since switching
        // language may create a new one.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals(true, helper.unavailable.value)
    }

    @Test
    fun `offline voices of the language come best first, the default voice leading`() {
        val normal = voice("b", Locale("ms", "MY"))
        val high = voice("c", Locale("ms"), Voice.QUALITY_HIGH)
        val default = voice("d", Locale("ms", "MY"), Voice.QUALITY_LOW)
        val voices = setOf(
            normal, high, default,
            voice("a", Locale("ms"), network = true),
            voice("e", Locale("ms"), features = setOf(TextToSpeech.Engine.KEY_FEATURE_NOT_INSTALLED)),
            voice("f", Locale.ENGLISH, Voice.QUALITY_VERY_HIGH),
        )
        // Network voice a, not-installed voice e and English voice f are dropped, and both ms and
        // ms-MY count as Malay. A given default leads and quality orders the rest, high before
        // normal; without a default, the low-quality voice comes last.
        assertEquals(listOf(default, high, normal), orderedOfflineVoices(voices, default, VoiceLanguage.MALAY))
        assertEquals(listOf(high, normal, default), orderedOfflineVoices(voices, null, VoiceLanguage.MALAY))
    }

    @Test
    fun `phrases read Malay amounts in words and other languages in digits`() {
        assertEquals("Nasi Lemak, tiga ringgit", VoicePhrases.item(VoiceLanguage.MALAY, "Nasi Lemak", 3.0))
        assertEquals("Change 0.50 ringgit", VoicePhrases.change(VoiceLanguage.ENGLISH, 0.5))
        assertEquals("总共12.00令吉", VoicePhrases.total(VoiceLanguage.CHINESE, 12.0))
        assertEquals("Terima kasih", VoicePhrases.thanks(VoiceLanguage.MALAY))
    }

    @Test
    fun `Malay money words`() {
        assertEquals("kosong ringgit lima sen", MalayMoney.words(0.05))
        assertEquals("sebelas ringgit", MalayMoney.words(11.0))
        assertEquals("seratus tujuh belas ringgit", MalayMoney.words(117.0))
        assertEquals("seribu dua ratus tiga puluh empat ringgit", MalayMoney.words(1234.0))
        assertEquals("dua juta satu ringgit sembilan puluh sembilan sen", MalayMoney.words(2_000_001.99))
        // 0.125 ringgit is 12.5 sen and is expected as thirteen sen, so a half sen rounds up.
        assertEquals("kosong ringgit tiga belas sen", MalayMoney.words(0.125))
        // Negative amounts are rejected rather than spoken.
        assertThrows(IllegalArgumentException::class.java) { MalayMoney.words(-1.0) }
    }
}
