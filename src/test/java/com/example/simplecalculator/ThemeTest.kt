/*
 * Checks that the theme mode and colour saved in shared preferences are applied when the activity
 * is recreated. A fresh start shows the orange theme colour. After dark mode and green are
 * written, the screen shows green's dark colour and no orange.
 */
package com.example.simplecalculator

import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.simplecalculator.ui.theme.ThemeColor
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ThemeTest {
    @get:Rule
    val rule = appRule()

    /**
     * Replacing the text of the node that takes text input and then waiting for idle gives the
     * window a settled frame. The window's pixels are then searched for the exact ARGB value.
     * onNode needs exactly one matching node.
     */
    private fun screenHas(color: Int): Boolean {
        rule.onNode(hasSetTextAction()).performTextReplacement("GERAI-1")
        rule.waitForIdle()
        return color in rule.windowPixels()
    }

    @Test
    fun `the saved theme mode and colour come back at the next start`() {
        assertTrue(screenHas(ThemeColor.ORANGE.color.toArgb()))
        // What MainActivity's setters save when dark mode and green are chosen.
        context.getSharedPreferences("appearance", 0).edit().putString("mode", "DARK").putString("color", "GREEN").commit()
        // commit writes synchronously, so the recreated activity reads the new values.
        rule.activityRule.scenario.recreate()
        assertTrue(screenHas(ThemeColor.GREEN.darkColor.toArgb()))
        assertFalse(screenHas(ThemeColor.ORANGE.color.toArgb()))
    }
}
