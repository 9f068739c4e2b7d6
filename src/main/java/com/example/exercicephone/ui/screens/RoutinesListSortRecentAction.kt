/*
 * Returns a click handler that sets sortBy to "recent" and then closes the sort menu.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun RoutinesListSortRecentAction(
    sortBy: MutableState<String>,
    showSortMenu: MutableState<Boolean>
): () -> Unit = {
    sortBy.value = "recent"
    showSortMenu.value = false
}
