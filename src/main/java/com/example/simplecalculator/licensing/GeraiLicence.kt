/*
 * Activates and checks a licence bound to this device. activate sends a trimmed code and a hash of
 * a keystore key to an activation server, verifies the returned licence against the RSA public key
 * given to the constructor, and saves it in private shared preferences. isActivated later reloads
 * that licence and verifies it again against the same device hash. isActivated never creates the
 * key, so it returns false until activate has created it.
 */
package com.example.simplecalculator.licensing

import android.content.Context
import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.MessageDigest
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class GeraiLicence(private val context: Context, private val publicKey: String) {
    private val preferences: SharedPreferences = context.getSharedPreferences("gerai_licence", Context.MODE_PRIVATE)
    private val alias = "gerai-device-v1"
    private val client = OkHttpClient()
    /**
     * URL-safe Base64 without padding or line breaks, used for both the device hash and the
     * licence signature part, so a hash has no '.' that would upset the three-way split in verify.
     */
    private val base64Flags = Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE

    // Identifies the device by the SHA-256 hash of a key pair held in the Android keystore.
    private fun deviceHash(create: Boolean): String? {
        val store = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        if (!store.containsAlias(alias)) {
            // Lets isActivated check without creating a key: a missing alias means no licence can
            // match.
            if (!create) return null
            KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore").apply {
                initialize(KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN or KeyProperties.PURPOSE_VERIFY)
                    .setDigests(KeyProperties.DIGEST_SHA256).build())
                generateKeyPair()
            }
        }
        val key = store.getCertificate(alias).publicKey.encoded
        // A 32-byte SHA-256 digest encodes to 43 characters with these flags.
        return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(key), base64Flags)
    }

    fun isActivated(): Boolean {
        val licence = preferences.getString("licence", null) ?: return false
        return verify(licence, deviceHash(false) ?: return false)
    }

    // A licence has the form "gerai-v1.<deviceHash>.<signature>", signed with RSA over the first two parts.
    internal fun verify(licence: String, device: String): Boolean {
        val parts = licence.split('.')
        if (parts.size != 3 || parts[0] != "gerai-v1" || parts[1] != device || publicKey.isBlank()) return false
        // The public key is standard Base64 of an X.509 SubjectPublicKeyInfo, unlike the URL-safe
        // licence parts.
        val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)))
        return Signature.getInstance("SHA256withRSA").apply {
            initVerify(key)
            update("${parts[0]}.${parts[1]}".toByteArray())
        }.verify(Base64.decode(parts[2], base64Flags))
    }

    /**
     * Runs on the IO dispatcher because the network call and the preferences commit both block.
     */
    suspend fun activate(code: String) = withContext(Dispatchers.IO) {
        if (publicKey.isBlank()) throw IllegalArgumentException("Aplikasi belum dikonfigurasi untuk pengaktifan.")
        val normalized = code.trim()
        // After trimming, the code must be "GERAI-" plus exactly 32 letters, digits, '_' or '-';
        // otherwise require throws IllegalArgumentException.
        require(Regex("^GERAI-[A-Za-z0-9_-]{32}$").matches(normalized)) { "Kod pengaktifan tidak sah." }
        val hash = requireNotNull(deviceHash(true))
        val body = JSONObject().put("code", normalized).put("deviceHash", hash).toString()
        val request = Request.Builder()
            .url("https://licence.example/api/gerai-activate")
            .post(body.toRequestBody("application/json".toMediaType()))
            .build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IllegalArgumentException(activationFailureMessage(response.code))
            val licence = JSONObject(requireNotNull(response.body).string()).getString("licence")
            // The server's licence is verified against this device's hash before anything is
            // saved.
            check(verify(licence, hash)) { "Tandatangan lesen tidak sah." }
            // commit writes synchronously and reports failure, which check turns into an
            // exception.
            check(preferences.edit().putString("licence", licence).commit()) { "Lesen tidak dapat disimpan." }
        }
    }
}

/**
 * Maps an HTTP status to a user message, for example 500 falls to the generic retry text.
 */
internal fun activationFailureMessage(status: Int): String = when (status) {
    409 -> "Kod tidak sah atau sudah digunakan pada peranti lain. Hubungi penjual untuk bantuan lesen."
    429 -> "Terlalu banyak cubaan pengaktifan. Tunggu sebentar dan cuba lagi."
    else -> "Pengaktifan tidak berjaya. Periksa internet dan cuba lagi."
}
