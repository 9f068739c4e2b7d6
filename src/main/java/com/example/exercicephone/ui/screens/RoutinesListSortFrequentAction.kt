/*
 * Returns a click handler that sets sortBy to "frequent" and closes the sort menu; nothing changes
 * until it is invoked.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun RoutinesListSortFrequentAction(
    sortBy: MutableState<String>,
    showSortMenu: MutableState<Boolean>
): () -> Unit = {
    sortBy.value = "frequent"
    showSortMenu.value = false
}
