/*
 * Draws one cart-list row for the cart item at an index: a bold quantity-and-name label that fills
 * the spare width, the line total prefixed RM, and a round remove button. The button's click
 * handler is a CartItemRemoveAction built from the item, so a tap hands that item's menu item to
 * onRemoveCartItem.
 */
package com.example.simplecalculator.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.simplecalculator.data.CartItem
import com.example.simplecalculator.data.MenuItem
import com.example.simplecalculator.ui.theme.WarmRed
import java.util.Locale

internal class StickyCartItemContent(
    private val items: List<CartItem>,
    private val onRemoveCartItem: (MenuItem) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 2.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Shows text like "2x Tea"; weight(1f) lets the label take whatever width the price
            // and button leave, and a long name is cut to one line with an ellipsis.
            Text(
                text = "${item.quantity}x ${item.menuItem.name}",
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // Locale.US fixes the dot decimal separator whatever the device locale, so a total of
            // 7.5 shows as "RM 7.50".
            Text(
                text = "RM %.2f".format(Locale.US, item.totalPrice),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(modifier = Modifier.width(10.dp))
            // Keyed on the callback and item, so recompositions reuse one action object until
            // either changes.
            val onRemove = remember(onRemoveCartItem, item) {
                CartItemRemoveAction(onRemoveCartItem, item)
            }
            // Size is applied before background, so the circle fills the 36dp button area.
            IconButton(
                onClick = onRemove,
                modifier = Modifier
                    .size(36.dp)
                    .background(Color(0xFFFFEBEE), CircleShape)
            ) {
                Text("✕", color = WarmRed, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}
