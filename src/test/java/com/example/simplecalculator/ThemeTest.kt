package com.example.simplecalculator

import android.graphics.Bitmap
import android.graphics.Canvas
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

    private fun screenHas(color: Int): Boolean {
        rule.onNode(hasSetTextAction()).performTextReplacement("GERAI-1")
        rule.waitForIdle()
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        rule.runOnIdle { view.draw(Canvas(bitmap)) }
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        return color in pixels
    }

    @Test
    fun `the saved theme mode and colour come back at the next start`() {
        assertTrue(screenHas(ThemeColor.ORANGE.color.toArgb()))
        // What MainActivity's setters save when dark mode and green are chosen.
        context.getSharedPreferences("appearance", 0).edit().putString("mode", "DARK").putString("color", "GREEN").commit()
        rule.activityRule.scenario.recreate()
        assertTrue(screenHas(ThemeColor.GREEN.darkColor.toArgb()))
        assertFalse(screenHas(ThemeColor.ORANGE.color.toArgb()))
    }
}
