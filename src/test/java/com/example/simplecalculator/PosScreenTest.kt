/*
 * Drives the POS screen through its UI: category filtering, adding and removing cart lines,
 * clearing the cart and the voice toggle. It also checks the pixels of a cart line's remove mark.
 */
package com.example.simplecalculator

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w320dp-h2400dp")
class PosScreenTest {
    @get:Rule
    val rule = appRule()

    @After
    fun closeDatabase() = closeSalesDatabase()

    @Test
    fun `sells from two categories, removes a line and clears the cart`() {
        val viewModel = rule.showPosScreen()
        rule.onNodeWithText("Nasi").performClick()
        // With Nasi chosen, drinks are filtered out of the item grid.
        rule.onAllNodesWithText("Teh O Ais").assertCountEquals(0)
        rule.onNodeWithText("Nasi Goreng Kampung").performClick()
        rule.onNodeWithText("Minuman").performClick()
        rule.onNodeWithText("Teh O Ais").performClick()
        rule.onNodeWithText("Teh O Ais").performClick()
        rule.onNodeWithText("2x Teh O Ais").assertExists()
        // One Nasi Goreng Kampung and two Teh O Ais come to RM 12.00.
        rule.onNodeWithText("RM 12.00").assertExists()

        // The first ✕ is on the Nasi Goreng Kampung line. Removing it leaves 12.00 minus 7.00,
        // which is 5.00, for the two drinks.
        rule.onAllNodesWithText("✕")[0].performClick()
        rule.onAllNodesWithText("1x Nasi Goreng Kampung").assertCountEquals(0)
        assertEquals(5.0, viewModel.totalAmount, 0.0)

        rule.onNodeWithText("PADAM SEMUA").performClick()
        rule.onNodeWithText("Padam semua kiraan?").assertExists()
        rule.onNodeWithText("YA, PADAM").performClick()
        rule.onNodeWithText("RM 0.00").assertExists()
        assertEquals(emptyList<Any>(), viewModel.cartItems.value)

        // Clicking the toggle by its description turns voice off in the view model.
        rule.onNodeWithContentDescription("Matikan suara").performClick()
        assertFalse(viewModel.isVoiceEnabled.value)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun `a cart line's remove mark stands out from its pale circle`() {
        rule.showPosScreen()
        rule.onNodeWithText("Nasi Goreng Kampung").performClick()
        // Reads the drawn window's pixels inside the ✕ node's bounds.
        val pixels = rule.windowPixels(rule.onNodeWithText("✕").fetchSemanticsNode().boundsInWindow)
        // Every pixel of the circle and of a white mark on it has a green channel near 0xFF.
        assertTrue(pixels.any { it shr 8 and 0xFF < 0x80 })
    }
}
