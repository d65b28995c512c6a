/*
 * Speaks till feedback through Android TextToSpeech in the saved language. refresh tears down any
 * engine and builds a new one. Its init callback picks the first offline voice the engine accepts,
 * publishes that voice's locale and marks the helper ready, or else flags voice as unavailable.
 * Text asked for before the engine is ready is kept in pending and spoken once init succeeds. A
 * generation counter, bumped by refresh and shutdown, makes callbacks from replaced engines do
 * nothing, and after shutdown refresh and speak return at once.
 */
package com.braratix.kasir.util

import android.content.Context
import android.speech.tts.TextToSpeech
import android.util.Log
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class VoiceHelper(context: Context, private val onUnavailable: () -> Unit = {}) : PosVoice {
    private val appContext = context.applicationContext
    private val preferences = appContext.getSharedPreferences("voice-settings", Context.MODE_PRIVATE)
    // Restores the saved language by its enum name and falls back to MALAY when the value is
    // missing or matches no entry.
    private val _voiceLanguage = MutableStateFlow(
        VoiceLanguage.entries.firstOrNull {
            it.name == preferences.getString("language", null)
        } ?: VoiceLanguage.MALAY
    )
    override val voiceLanguage = _voiceLanguage.asStateFlow()
    private var engine: TextToSpeech? = null
    private var ready = false
    // Holds only the latest text, so each new request made before ready overwrites the one before
    // it.
    private var pending: String? = null
    private var closed = false
    private var voiceEnabled = true
    private var generation = 0
    private val _unavailable = MutableStateFlow(false)
    override val unavailable = _unavailable.asStateFlow()
    private val _voiceLocale = MutableStateFlow<Locale?>(null)
    override val voiceLocale = _voiceLocale.asStateFlow()

    init {
        refresh()
    }

    override fun isVoiceEnabled(): Boolean = voiceEnabled

    override fun setVoiceEnabled(value: Boolean) {
        voiceEnabled = value
        if (!value) {
            pending = null
            engine?.stop()
        }
    }

    override fun refresh() {
        if (closed) return
        // The callback captures this value, and a later refresh or shutdown changes generation so
        // that the stale callback returns early.
        val currentGeneration = ++generation
        ready = false
        // Clears the unavailable flag so that speak works again after a retry.
        _unavailable.value = false
        _voiceLocale.value = null
        engine?.stop()
        engine?.shutdown()
        engine = TextToSpeech(appContext) { status ->
            val tts = engine
            // Ignore callbacks from an engine that was replaced or shut down meanwhile
            if (closed || currentGeneration != generation) return@TextToSpeech
            val voice = if (status == TextToSpeech.SUCCESS && tts != null) {
                // Tries the candidates in the order orderedOfflineVoices gives and keeps the first
                // one that setVoice accepts.
                orderedOfflineVoices(
                    tts.voices ?: emptySet(),
                    tts.defaultVoice,
                    _voiceLanguage.value
                ).firstOrNull { tts.setVoice(it) == TextToSpeech.SUCCESS }
            } else {
                null
            }
            if (voice == null || tts == null) {
                unavailable(if (status == TextToSpeech.SUCCESS && tts != null) {
                    "No installed offline TTS voice"
                } else {
                    "Text-to-speech initialization failed"
                })
            } else {
                tts.setSpeechRate(0.85f); tts.setPitch(1.0f)
                _voiceLocale.value = voice.locale
                // Speaks any queued text once the engine is ready, then clears it.
                ready = true; pending?.let(::speak); pending = null
            }
        }
    }

    override fun setLanguage(language: VoiceLanguage): Boolean {
        if (language == _voiceLanguage.value) return true
        // commit writes synchronously, so the language flow and the engine change only after the
        // choice is stored.
        val saved = preferences.edit().putString("language", language.name).commit()
        if (!saved) {
            Log.e("VoiceHelper", "Could not save voice language")
            return false
        }
        // Drops text queued in the old language before the new engine starts.
        pending = null
        _voiceLanguage.value = language
        refresh()
        return true
    }

    override fun speakItemAdded(name: String, price: Double) {
        speak(VoicePhrases.item(_voiceLanguage.value, name, price))
    }

    override fun speakTotal(total: Double) {
        speak(VoicePhrases.total(_voiceLanguage.value, total))
    }

    override fun speakChange(change: Double) {
        speak(VoicePhrases.change(_voiceLanguage.value, change))
    }

    override fun speakPaymentComplete() {
        speak(VoicePhrases.thanks(_voiceLanguage.value))
    }

    private fun speak(text: String) {
        // Requests are dropped silently while voice is disabled, shut down or flagged unavailable.
        if (!isVoiceEnabled() || closed || _unavailable.value) return
        if (!ready) { pending = text; return }
        val activeEngine = engine
        // QUEUE_FLUSH cuts off whatever is being spoken, so only the newest phrase is heard.
        val result = activeEngine?.speak(text, TextToSpeech.QUEUE_FLUSH, null, "pos")
        if (result != TextToSpeech.SUCCESS) {
            unavailable("Text-to-speech could not speak")
        }
    }

    private fun unavailable(message: String) {
        Log.w("VoiceHelper", message)
        // This flag blocks every later speak until refresh resets it.
        _unavailable.value = true
        onUnavailable()
    }

    override fun shutdown() {
        closed = true
        // Invalidates any init callback still in flight.
        generation++
        ready = false
        engine?.stop()
        engine?.shutdown()
        engine = null
    }
}
