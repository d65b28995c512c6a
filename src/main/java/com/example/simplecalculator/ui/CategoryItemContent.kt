/*
 * Renders one row of a lazy category list: invoke reads the row index from the list, looks up that
 * category and emits its name above an Edit and a Delete button. Both buttons are disabled while
 * busy is true. A click runs a remembered action object that clears the view model's menu error
 * and then stores the category in the shared editing or deleting state, so the row only records
 * which category was picked.
 */
package com.example.simplecalculator.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.simplecalculator.data.MenuCategory
import com.example.simplecalculator.viewmodel.PosViewModel

internal class CategoryItemContent(
    private val items: List<MenuCategory>,
    private val viewModel: PosViewModel,
    private val busy: Boolean,
    private val editing: MutableState<MenuCategory?>,
    private val deleting: MutableState<MenuCategory?>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {

        // The index comes from the lazy list and must lie in 0 until items.size, or items[index]
        // throws IndexOutOfBoundsException.
        val category = items[index]

        val content: @Composable () -> Unit = {
            Column(
                modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(text = category.name)

                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // remember keyed on viewModel and category keeps the same action object across
                    // recompositions of this row and builds a new one when either key changes.
                    OutlinedButton(
                        onClick = remember(viewModel, category) { EditCategoryAction(viewModel, category, editing) },
                        enabled = !busy
                    ) {
                        Text("Edit")
                    }

                    OutlinedButton(
                        onClick = remember(viewModel, category) { DeleteCategoryAction(viewModel, category, deleting) },
                        enabled = !busy
                    ) {
                        Text("Delete")
                    }
                }

            }
        }

        // A composable lambda compiles to a function of the composer and its change flags
        @Suppress("UNCHECKED_CAST")
        val render = content as (Composer, Int) -> Unit
        // render runs with the composer this row was given, so the column is emitted into the list
        // item's own composition.
        render(composer, 0)
    }

}
