/*
 * Checks the activation screen that MainActivity shows at start without an active licence. A
 * malformed code gets one message, and a well-formed code that cannot be verified gets another. In
 * neither case does the POS screen appear.
 */
package com.example.simplecalculator

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class LicenceGateTest {
    @get:Rule
    val rule = appRule()

    @Test
    fun `the activation screen refuses a bad code and a code it cannot verify`() {
        rule.onNodeWithText("Aktifkan Gerai Makan").assertExists()
        // The activation screen has one text input, and onNode fails if more than one node
        // matches.
        val field = rule.onNode(hasSetTextAction())
        field.performTextReplacement("GERAI-123")
        rule.onNodeWithText("AKTIFKAN").performClick()
        rule.waitForText("Kod pengaktifan tidak sah.")

        // Well formed, but there is no licence server or device key here: the gate stays shut.
        field.performTextReplacement("GERAI-" + "a1B2_-".repeat(5) + "xy")
        rule.onNodeWithText("AKTIFKAN").performClick()
        rule.waitForText("Tidak dapat mengaktifkan. Periksa internet dan cuba lagi.")
        // KIRA BAKI / SELESAI belongs to the POS screen, so finding no such node means the gate
        // stayed shut.
        rule.onAllNodesWithText("KIRA BAKI / SELESAI").assertCountEquals(0)
        rule.onNodeWithText("Aktifkan Gerai Makan").assertExists()
    }
}
