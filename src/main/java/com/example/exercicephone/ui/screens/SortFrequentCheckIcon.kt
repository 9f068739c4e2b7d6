/*
 * Composable trailing icon for the most-frequent sort entry: it draws a check mark while the sort
 * key equals "frequent" and draws nothing otherwise.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class SortFrequentCheckIcon(private val sortBy: MutableState<String>) {
    @Composable
    operator fun invoke() {
        if (sortBy.value == "frequent") {
            Icon(
                Icons.Filled.Check,
                null
            )
        }
    }
}
