/*
 * Marks the name sort option as active by showing a check icon only while sortBy equals "name".
 */
package com.example.exercicephone.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun RoutinesListSortNameCheck(sortBy: MutableState<String>) {
    // For any other value nothing is emitted, so the slot is empty.
    if (sortBy.value == "name") Icon(Icons.Filled.Check, contentDescription = null)
}
