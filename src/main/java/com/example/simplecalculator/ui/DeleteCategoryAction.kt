/*
 * A click handler that first clears the view model's menu error and then stores category in
 * deleting, marking it as the category chosen for removal.
 */
package com.example.simplecalculator.ui

import androidx.compose.runtime.MutableState
import com.example.simplecalculator.data.MenuCategory
import com.example.simplecalculator.viewmodel.PosViewModel

internal class DeleteCategoryAction(
    private val viewModel: PosViewModel,
    private val category: MenuCategory,
    private val deleting: MutableState<MenuCategory?>
) : Function0<Unit> {

    override fun invoke() {

        viewModel.clearMenuError()

        deleting.value = category
    }

}
