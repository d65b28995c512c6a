/*
 * Names one rounded Material icon per kind of menu item, so the sample data and iconFor share
 * constants instead of repeating Icons lookups.
 */
package com.example.simplecalculator.data

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.BakeryDining
import androidx.compose.material.icons.rounded.DinnerDining
import androidx.compose.material.icons.rounded.Egg
import androidx.compose.material.icons.rounded.LocalCafe
import androidx.compose.material.icons.rounded.LocalDrink
import androidx.compose.material.icons.rounded.RamenDining
import androidx.compose.material.icons.rounded.WaterDrop

object MenuIcons {
    val nasi       = Icons.Rounded.DinnerDining
    val mee        = Icons.Rounded.RamenDining
    val egg        = Icons.Rounded.Egg
    val snack      = Icons.Rounded.BakeryDining
    val hotDrink   = Icons.Rounded.LocalCafe
    /**
     * iconFor returns this for every MINUMAN temperature other than PANAS.
     */
    val coldDrink  = Icons.Rounded.LocalDrink
    val water      = Icons.Rounded.WaterDrop
}
