/*
 * A click handler that only stores item in deleting; unlike the category action, it makes no view
 * model call.
 */
package com.example.simplecalculator.ui

import androidx.compose.runtime.MutableState
import com.example.simplecalculator.data.MenuItem

internal class DeleteMenuItemAction(
    private val item: MenuItem,
    private val deleting: MutableState<MenuItem?>
) : Function0<Unit> {

    override fun invoke() {
        deleting.value = item
    }

}
