/*
 * Marks the domain sort option as active by showing a check icon only while sortBy equals
 * "domain".
 */
package com.example.exercicephone.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun RoutinesListSortDomainCheck(sortBy: MutableState<String>) {
    // For any other value nothing is emitted, so the trailing slot stays empty.
    if (sortBy.value == "domain") Icon(Icons.Filled.Check, contentDescription = null)
}
