/*
 * Returns a click handler that sets sortBy to "time" and then closes the sort menu.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun RoutinesListSortTimeAction(
    sortBy: MutableState<String>,
    showSortMenu: MutableState<Boolean>
): () -> Unit = {
    sortBy.value = "time"
    showSortMenu.value = false
}
