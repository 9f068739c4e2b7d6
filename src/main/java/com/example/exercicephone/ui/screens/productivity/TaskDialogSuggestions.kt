/*
 * Shows one chip for each fixed suggestion word. Tapping a chip overwrites the task text in the
 * shared MutableState with that word.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.text.font.FontWeight

import com.example.exercicephone.ui.components.SuggestionChip

@Composable
private fun TaskDialogSuggestions(taskText: MutableState<String>) {
    val suggestions = listOf("Email", "Rapport", "Réunion", "Code", "Design", "Recherche")
    // remember is keyed by the suggestion, so each chip keeps the same click lambda across
    // recompositions.
    suggestions.forEach { suggestion ->
        SuggestionChip(
            onClick = remember(suggestion) { { taskText.value = suggestion } },
            label = { Text(suggestion, fontWeight = FontWeight.Light) }
        )
    }
}
