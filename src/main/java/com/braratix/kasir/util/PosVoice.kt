/*
 * Defines the spoken-feedback contract for the till: flows for the language, availability and
 * chosen locale, an on/off switch, and speak calls for an added item, the total, the change and
 * completion.
 */
package com.braratix.kasir.util

import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

interface PosVoice {
    /**
     * The default getter builds a new flow fixed at MALAY on each access.
     */
    val voiceLanguage: StateFlow<VoiceLanguage>
        get() = MutableStateFlow(VoiceLanguage.MALAY).asStateFlow()
    val unavailable: StateFlow<Boolean>
    val voiceLocale: StateFlow<Locale?>

    fun isVoiceEnabled(): Boolean
    fun setVoiceEnabled(value: Boolean)
    fun refresh() = Unit
    /**
     * The default applies no change and returns false.
     */
    fun setLanguage(language: VoiceLanguage): Boolean = false
    fun speakItemAdded(name: String, price: Double)
    fun speakTotal(total: Double)
    fun speakChange(change: Double)
    fun speakPaymentComplete()
    fun shutdown()
}
