/*
 * Hosts the app's single Compose UI. It reads the saved theme mode and colour from the
 * "appearance" preferences, wraps everything in SimpleCalculatorTheme, and shows either PosScreen
 * or an activation form depending on whether GeraiLicence reports an activated licence. Theme
 * choices made in PosScreen come back through two setter lambdas that save first and only then
 * update the state driving the theme. A brand chip fades out over whichever screen is shown, and
 * each resume asks PosViewModel to reload sales and, when needed, refresh its voice.
 */
package com.example.simplecalculator

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.simplecalculator.licensing.GeraiLicence
import com.example.simplecalculator.ui.PosScreen
import com.example.simplecalculator.ui.theme.SimpleCalculatorTheme
import com.example.simplecalculator.ui.theme.ThemeColor
import com.example.simplecalculator.ui.theme.ThemeMode
import com.example.simplecalculator.viewmodel.PosViewModel
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    // viewModels() ties PosViewModel to this Activity's lifecycle, so it
    // outlives rotations/config changes instead of being recreated.
    private val posViewModel: PosViewModel by viewModels {
        // The factory gets applicationContext rather than the Activity, so the longer-lived
        // ViewModel does not keep a destroyed Activity alive.
        PosViewModel.Factory(applicationContext)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        setContent {
            // Light mode and orange when nothing valid has been saved yet.
            val appearance = remember { getSharedPreferences("appearance", Context.MODE_PRIVATE) }
            // A stored name that matches no ThemeMode entry, or a missing key, falls back to
            // LIGHT. The value is read once per composition and afterwards changes only through
            // setThemeMode.
            val themeMode = remember {
                mutableStateOf(
                    ThemeMode.entries.firstOrNull { it.name == appearance.getString("mode", null) }
                        ?: ThemeMode.LIGHT
                )
            }
            val themeColor = remember {
                mutableStateOf(
                    ThemeColor.entries.firstOrNull { it.name == appearance.getString("color", null) }
                        ?: ThemeColor.ORANGE
                )
            }
            // isSystemInDarkTheme is read during composition, so in SYSTEM mode the result follows
            // the device setting whenever this content recomposes.
            val isDark = when (themeMode.value) {
                ThemeMode.LIGHT -> false
                ThemeMode.DARK -> true
                ThemeMode.SYSTEM -> isSystemInDarkTheme()
            }
            // commit() so the choice only takes effect once it is saved.
            val setThemeMode: (ThemeMode) -> Unit = {
                if (appearance.edit().putString("mode", it.name).commit()) {
                    // Updating the state recomposes SimpleCalculatorTheme and passes the new mode
                    // down to PosScreen.
                    themeMode.value = it
                } else {
                    // On a failed write the state is left unchanged, so the UI keeps showing what
                    // is actually stored.
                    Toast.makeText(this, "Tetapan tidak dapat disimpan.", Toast.LENGTH_LONG).show()
                }
            }
            // Mirrors setThemeMode but for the colour key, with the same save-then-apply order.
            val setThemeColor: (ThemeColor) -> Unit = {
                if (appearance.edit().putString("color", it.name).commit()) {
                    themeColor.value = it
                } else {
                    Toast.makeText(this, "Tetapan tidak dapat disimpan.", Toast.LENGTH_LONG).show()
                }
            }
            SimpleCalculatorTheme(darkTheme = isDark, themeColor = themeColor.value) {
                // Brand chip: shown for 1.4s after the content is created, then fades.
                val splashVisible = remember { mutableStateOf(true) }
                // The Unit key means this runs once when the content enters composition and is not
                // restarted by recompositions, such as theme changes.
                LaunchedEffect(Unit) {
                    delay(1400)
                    splashVisible.value = false
                }
                Box(modifier = Modifier.fillMaxSize()) {
                    // Licence gate: the POS screen only appears once the licence
                    // is activated. A verification failure counts as not activated.
                    val licence = remember {
                        // The fixed string is passed to GeraiLicence as given. remember keeps one
                        // instance for the life of this composition.
                        GeraiLicence(
                            applicationContext,
                            "MIIBojANBgkqhkiG9w0BAQEFAAOCAY8AMIIBigKCAYEAxOp4kszvFe0OYqW9qJ+B2k6axCqk3OeHQICKehDTP7Z4VfXDnHfF843BFsgk6cmjNpB8wEGO+zSQi6eE8/R2va6gUqjB2NL8PcWM7XdLtMVVlosvUU2tI/fv2yTNGbdIkVRjPNJW5Si7fcRgWxB/PqJEwU0tvTRvIu8ue66AVzastjLzV86qXKIBE7hNzXiwXPjlb40NeetpOh44kLna9xhKz4ccJG0KvO++b6rMs1MpGHmmiOybUYbfdYTLT/XR0/jAFgqjWnWynzPedDWMZH0Nx9dTfdDMNtYWKliHbdfRxNg1JY2bCZPqUiHRonVp3ZNF12Xtmdbmui7wZ/QrXlG314dgzFL+7Xi6ATc3tUtoXQVvs+AF5E6WWARz6HhTew1B6eQprJkFUumquFkDZzGel7t/ge73xniGEcsUQTesy+ADlUTAOchLzPScDb2IyhwuzFfaDttoFqsgQtmU6a5uu+GOPrwIIjyZs96btJLZIo5zp5aW9rpqk1BVX/pRAgMBAAE="
                        )
                    }
                    // isActivated is evaluated once here and never re-polled. Only a successful
                    // activate below flips the state to true.
                    val activated = remember {
                        mutableStateOf(
                            try {
                                licence.isActivated()
                            } catch (e: Exception) {
                                android.util.Log.e("GeraiLicence", "Cannot verify licence", e)
                                false
                            }
                        )
                    }

                    // Switching to true drops the whole activation form, and its remembered state,
                    // from composition.
                    if (activated.value) {
                        PosScreen(
                            viewModel = posViewModel,
                            themeMode = themeMode.value,
                            themeColor = themeColor.value,
                            onThemeModeChange = setThemeMode,
                            onThemeColorChange = setThemeColor
                        )
                    } else {
                        // These states live only while the form is shown. They are lost if the
                        // Activity is recreated, for example on rotation.
                        val code = remember { mutableStateOf("") }
                        val activationError = remember { mutableStateOf<String?>(null) }
                        val activating = remember { mutableStateOf(false) }
                        // Coroutines launched in this scope are cancelled when the form leaves
                        // composition.
                        val activationScope = rememberCoroutineScope()

                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .verticalScroll(rememberScrollState())
                                .padding(24.dp),
                            verticalArrangement = Arrangement.Center
                        ) {
                            Text("Aktifkan Gerai Makan")
                            Text("Sambungkan internet dan masukkan kod daripada penjual. Selepas aktif, aplikasi boleh digunakan tanpa internet.")
                            Text("Jika telefon ditukar, aplikasi dipasang semula atau telefon ditetapkan semula, hubungi penjual untuk bantuan mendapatkan kod baharu. Salinan jualan, menu dan maklumat braratix perlu dipulihkan secara berasingan.")
                            // Any edit clears the previous error, so stale messages do not linger.
                            // The field is locked while a request is in flight.
                            OutlinedTextField(
                                value = code.value,
                                onValueChange = {
                                    code.value = it
                                    activationError.value = null
                                },
                                enabled = !activating.value,
                                label = { Text("Kod pengaktifan") },
                                singleLine = true
                            )
                            activationError.value?.let { Text(it) }
                            // The button is disabled for a blank code such as "   " and while
                            // activating, which prevents duplicate concurrent activate calls. The
                            // code is passed as typed, without trimming.
                            Button(
                                onClick = {
                                    activating.value = true
                                    activationScope.launch {
                                        try {
                                            licence.activate(code.value)
                                            // Reached only if activate returns without throwing,
                                            // so any exception leaves the gate closed.
                                            activated.value = true
                                        } catch (e: CancellationException) {
                                            // Rethrowing before the generic catch lets coroutine
                                            // cancellation propagate instead of being shown as an
                                            // activation error.
                                            throw e
                                        } catch (e: Exception) {
                                            android.util.Log.e("GeraiLicence", "Activation failed", e)
                                            // Validation errors show their own message;
                                            // anything else gets a generic one.
                                            activationError.value =
                                                if (e is IllegalArgumentException || e is IllegalStateException)
                                                    // This may be null if the exception has no message,
                                                    // in which case no error text is shown.
                                                    e.message
                                                else
                                                    "Tidak dapat mengaktifkan. Periksa internet dan cuba lagi."
                                        } finally {
                                            // Runs on success, failure and cancellation, so the
                                            // field and button are never left disabled.
                                            activating.value = false
                                        }
                                    }
                                },
                                enabled = !activating.value && code.value.isNotBlank()
                            ) {
                                Text(if (activating.value) "MENGAKTIFKAN..." else "AKTIFKAN")
                            }
                        }
                    }

                    // Brand chip floats above whatever is underneath, then fades away.
                    androidx.compose.animation.AnimatedVisibility(
                        visible = splashVisible.value,
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(bottom = 16.dp),
                        enter = androidx.compose.animation.fadeIn(),
                        exit = androidx.compose.animation.fadeOut()
                    ) {
                        // Receives the AnimatedVisibility scope so the chip content can use the
                        // enter and exit animation.
                        ComposableSingletonsMainActivity.brandChip(this)
                    }
                }
            }
        }
    }

    /**
     * This runs after onCreate and each time the Activity returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        // Reload sales that may have changed while the activity was paused.
        posViewModel.refreshSales()
        // Apply speech-language changes without restarting the activity.
        val lang = posViewModel.voiceLocale.value
        // The voice is refreshed when it was unavailable, or when the resolved locale's language
        // differs from the chosen voiceLanguage code. For example, a locale with language "en" and
        // any other chosen code triggers a refresh. A null locale with the voice available skips
        // it.
        if (posViewModel.voiceUnavailable.value ||
            (lang != null && lang.language != posViewModel.voiceLanguage.value.code)
        ) {
            // Without this, a language picked in PosScreen or in system settings would apply only
            // after the Activity restarts.
            posViewModel.refreshVoice()
        }
    }
}
