package com.braratix.kasir.util

import java.util.Locale

/**
 * The sentences spoken at the counter, per language. Malay amounts are read out in words through
 * MalayMoney; the other languages get the amount in digits, which their voices read themselves.
 */
object VoicePhrases {
    private fun amount(value: Double) = "%.2f".format(Locale.US, value)

    fun item(language: VoiceLanguage, name: String, price: Double): String = when (language) {
        VoiceLanguage.MALAY -> "$name, ${MalayMoney.words(price)}"
        VoiceLanguage.ENGLISH -> "$name, ${amount(price)} ringgit"
        VoiceLanguage.CHINESE -> "$name，${amount(price)}令吉"
    }

    fun total(language: VoiceLanguage, total: Double): String = when (language) {
        VoiceLanguage.MALAY -> "Jumlah ${MalayMoney.words(total)}"
        VoiceLanguage.ENGLISH -> "Total ${amount(total)} ringgit"
        VoiceLanguage.CHINESE -> "总共${amount(total)}令吉"
    }

    fun change(language: VoiceLanguage, change: Double): String = when (language) {
        VoiceLanguage.MALAY -> "Baki ${MalayMoney.words(change)}"
        VoiceLanguage.ENGLISH -> "Change ${amount(change)} ringgit"
        VoiceLanguage.CHINESE -> "找零${amount(change)}令吉"
    }

    fun thanks(language: VoiceLanguage): String = when (language) {
        VoiceLanguage.MALAY -> "Terima kasih"
        VoiceLanguage.ENGLISH -> "Thank you"
        VoiceLanguage.CHINESE -> "谢谢"
    }
}
