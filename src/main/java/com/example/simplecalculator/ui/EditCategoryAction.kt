/*
 * A click handler that first clears the view model's menu error and then stores category in
 * editing, marking it as the category being edited.
 */
package com.example.simplecalculator.ui

import androidx.compose.runtime.MutableState
import com.example.simplecalculator.data.MenuCategory
import com.example.simplecalculator.viewmodel.PosViewModel

internal class EditCategoryAction(
    private val viewModel: PosViewModel,
    private val category: MenuCategory,
    private val editing: MutableState<MenuCategory?>
) : Function0<Unit> {

    override fun invoke() {

        viewModel.clearMenuError()

        editing.value = category
    }

}
