/*
 * Starts MainActivity under Robolectric with native graphics and waits for it to go idle. It then
 * prints the text of every semantics node and draws each window's root view into a PNG.
 */
package com.example.simplecalculator

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start, not a test: `mvn -B test -Pstart` runs MainActivity in Robolectric, idles it,
 * saves a screenshot of each window as target/start-window-N.png and prints the texts on screen.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val rule = appRule()

    @Test
    fun start() {
        rule.waitForIdle()
        // The unmerged tree lists each text node on its own. A node can carry several texts, and
        // all of them are printed.
        val texts = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes().flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
        println("Texts on screen:\n" + texts.joinToString("\n") { "  $it" })
        // WindowManagerGlobal's private mViews lists the root view of each open window, so dialogs
        // get their own screenshots.
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
        views.forEachIndexed { index, view ->
            val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // The path is relative to the working directory of the test run.
            val file = File("target/start-window-$index.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: ${file.path}")
        }
    }
}
