package com.example.simplecalculator

import android.content.Context
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.example.simplecalculator.data.SalesDatabase
import com.example.simplecalculator.ui.PosScreen
import com.example.simplecalculator.ui.theme.SimpleCalculatorTheme
import com.example.simplecalculator.viewmodel.PosViewModel

internal val context: Context get() = ApplicationProvider.getApplicationContext()

internal typealias AppRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

/**
 * Shows PosScreen in MainActivity with the activity's own view model, as MainActivity does once the
 * licence is active, and waits for the menu to load.
 */
internal fun AppRule.showPosScreen(): PosViewModel {
    val viewModel = ViewModelProvider(activity, PosViewModel.Factory(activity))[PosViewModel::class.java]
    runOnUiThread { activity.setContent { SimpleCalculatorTheme { PosScreen(viewModel) } } }
    waitUntil(5_000) { !viewModel.menuBusy.value }
    return viewModel
}

/** The app keeps one database for the process; tests close it so the next one starts empty. */
internal fun closeSalesDatabase() {
    val field = SalesDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
    (field.get(null) as SalesDatabase?)?.close()
    field.set(null, null)
}

internal fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(5_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
