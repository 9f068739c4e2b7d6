/*
 * Returns a handler that only sets showSortMenu to false, leaving sortBy as it was.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun RoutinesListSortMenuDismiss(showSortMenu: MutableState<Boolean>): () -> Unit = {
    showSortMenu.value = false
}
