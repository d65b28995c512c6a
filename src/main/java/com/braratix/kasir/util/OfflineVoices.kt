package com.braratix.kasir.util

import android.speech.tts.TextToSpeech
import android.speech.tts.Voice

/**
 * The installed voices of [language] that speak without a network, best first: the engine's
 * default voice, then higher quality, then lower latency, then by name so the order is stable.
 */
fun orderedOfflineVoices(voices: Set<Voice>, defaultVoice: Voice?, language: VoiceLanguage): List<Voice> =
    voices
        .filter {
            it.locale.language == language.code && !it.isNetworkConnectionRequired &&
                TextToSpeech.Engine.KEY_FEATURE_NOT_INSTALLED !in it.features.orEmpty()
        }
        .sortedWith(
            compareBy<Voice> { it.name != defaultVoice?.name }
                .thenByDescending { it.quality }
                .thenBy { it.latency }
                .thenBy { it.name }
        )
