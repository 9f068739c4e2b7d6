/*
 * Renders three create-menu entries. Each entry gets its own click handler object that first hides
 * the menu through the shared showCreateMenu state and then navigates to a create route for the
 * same domainType.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

// Items of the create menu, separated by dividers
class DropdownMenuContent(
    private val navController: NavController,
    private val domainType: String,
    private val showCreateMenu: MutableState<Boolean>
) {

    @Composable
    operator fun invoke(
        columnScope: ColumnScope
    ) {
        // A new click handler is built on every recomposition, so it always captures the current
        // constructor values.
        DropdownMenuItem(
            text = { Text("Rotina") },
            onClick = NavigateToCreateRoutine(navController, domainType, showCreateMenu)
        )
        // Dividers sit only between items, so none follows the last entry.
        HorizontalDivider()
        DropdownMenuItem(
            text = { Text("Objetivo") },
            onClick = NavigateToCreateObjective(navController, domainType, showCreateMenu)
        )
        HorizontalDivider()
        DropdownMenuItem(
            text = { Text("Sessão") },
            onClick = NavigateToCreateSession(navController, domainType, showCreateMenu)
        )
    }
}
