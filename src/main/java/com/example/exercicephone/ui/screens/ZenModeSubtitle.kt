/*
 * Shows a faded gray French prompt chosen by the device's local hour, in larger text in zen mode.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

// Composable pour le texte d'invite du champ de note, selon l'heure
@Composable
internal fun ZenModeSubtitle(isZenMode: Boolean) {
    // HOUR_OF_DAY is 0–23 and is read on each recomposition.
    val currentHour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY)
    // For example, hour 11 gives the morning prompt, 12 the midday one, and 4 or 22 falls to else.
    val timeBasedPrompt = when (currentHour) {
        in 5..11 -> "Quelle est ton intention pour aujourd'hui ?"
        in 12..16 -> "Comment s'est passée ta matinée ?"
        in 17..21 -> "Qu'est-ce qui t'a rendu fier aujourd'hui ?"
        else -> "Qu'est-ce que tu veux retenir de cette journée ?"
    }

    Text(
        text = timeBasedPrompt,
        color = Color.Gray.copy(alpha = 0.6f),
        fontSize = if (isZenMode) 16.sp else 14.sp
    )
}
