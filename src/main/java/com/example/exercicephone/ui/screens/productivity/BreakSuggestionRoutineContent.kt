/*
 * Composable content for a suggested routine card: a padded row with the routine's name and a
 * duration-and-exercise-count line on the left, and a play icon on the right. The duration comes
 * in as its own parameter rather than being read from the routine. The class is called like a
 * function from composable code through its invoke operator.
 */
package com.example.exercicephone.ui.screens.productivity

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.exercicephone.data.models.TodayRoutine

internal class BreakSuggestionRoutineContent(
    private val routine: TodayRoutine,
    private val duration: Int
) {
    @Composable
    operator fun invoke() {
        // SpaceBetween pushes the text column to the start and the icon to the end, and vertical
        // centring lines the icon up with the two-line column.
        Row(
            Modifier.padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                // Title and subtitle use the same SoftWhite colour at falling alpha (0.9, then
                // 0.5) to rank them visually.
                Text(
                    routine.name,
                    style = MaterialTheme.typography.bodyMedium,
                    color = SoftWhite.copy(alpha = 0.9f),
                    fontWeight = FontWeight.Light
                )
                // The count is the size of the routine's exercise list, so a duration of 15 with
                // three exercises renders "15 min • 3 exercices".
                Text(
                    "$duration min • ${routine.exercises.size} exercices",
                    style = MaterialTheme.typography.bodySmall,
                    color = SoftWhite.copy(alpha = 0.5f)
                )
            }
            // A null content description means accessibility services skip the icon.
            Icon(
                Icons.Outlined.PlayArrow,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = SoftWhite.copy(alpha = 0.7f)
            )
        }
    }
}
