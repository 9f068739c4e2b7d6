package com.example.exercicephone.ui.screens.domains

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/** Items of a routine card's menu: each closes the menu, then edits or deletes. */
internal class RoutineCardDropdownContent(
    private val onEdit: () -> Unit,
    private val onDelete: () -> Unit,
    private val showMenu: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(it: ColumnScope) {
        // Handlers are remembered, keyed on the callback they wrap; showMenu must stay the same
        // state object on every pass.
        DropdownMenuItem(text = { Text("Modifier") }, onClick = remember(onEdit) { RoutineCardEditItemLambda(onEdit, showMenu) })
        DropdownMenuItem(text = { Text("Supprimer") }, onClick = remember(onDelete) { RoutineCardDeleteItemLambda(onDelete, showMenu) })
    }
}
