package com.braratix.kasir.util

/**
 * Language of the spoken announcements. label is shown in the settings; code is the ISO 639
 * language compared with Locale.language of the loaded voice.
 */
enum class VoiceLanguage(val label: String, val code: String) {
    MALAY("BM", "ms"),
    ENGLISH("English", "en"),
    CHINESE("中文", "zh")
}
