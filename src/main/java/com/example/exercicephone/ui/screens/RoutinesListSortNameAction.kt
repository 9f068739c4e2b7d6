/*
 * Returns a click handler that sets sortBy to "name" and then closes the sort menu.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun RoutinesListSortNameAction(
    sortBy: MutableState<String>,
    showSortMenu: MutableState<Boolean>
): () -> Unit = {
    sortBy.value = "name"
    showSortMenu.value = false
}
