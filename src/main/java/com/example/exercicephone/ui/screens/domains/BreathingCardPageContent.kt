/*
 * Renders one of three short text pages for a breathing card, picked by an integer index passed to
 * the invoke operator. The class holds the two most recent exercises and their ids. Pages 1 and 2
 * choose between an exercise and a placeholder by testing the id, not the exercise object. The
 * operator needs an AnimatedContentScope receiver, so it can only be called inside an
 * AnimatedContent content block.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.example.exercicephone.ui.screens.breathing.BreathingExercise
import com.example.exercicephone.ui.theme.DividerDark
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.ui.theme.Secondary

// Page content of the breathing card: 0 = menu, 1 = last exercise, 2 = second-to-last exercise.
class BreathingCardPageContent(

    val lastExerciseId: String?,
    val lastExercise: BreathingExercise,
    val secondLastExerciseId: String?,
    val secondLastExercise: BreathingExercise,
) {
    @Composable
operator fun AnimatedContentScope.invoke(page: Int) {
        // A page value other than 0, 1 or 2 matches no branch and emits nothing, so that slot
        // stays empty.
        when (page) {
            0 -> Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                Text("Menu", color = OnSurfaceVariant, fontSize = 14.sp,
                    fontWeight = FontWeight.Light, style = MaterialTheme.typography.bodyMedium)
                Text("Tous les exercices", color = DividerDark, fontSize = 10.sp,
                    fontWeight = FontWeight.Light, style = MaterialTheme.typography.bodySmall)
            }
            1 -> Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                // Only the id decides what is shown. A null id gives the placeholder even though
                // lastExercise is always non-null, and any non-null id shows lastExercise's name
                // and pattern.
                if (lastExerciseId != null) {
                    Text(lastExercise.name, color = OnSurfaceVariant, fontSize = 14.sp,
                        fontWeight = FontWeight.Light, style = MaterialTheme.typography.bodyMedium)
                    // The pattern is drawn in monospace in Secondary at half alpha, so it reads
                    // dimmer than the name above it.
                    Text(lastExercise.pattern, color = Secondary.copy(alpha = 0.5f), fontSize = 10.sp,
                        fontFamily = FontFamily.Monospace, style = MaterialTheme.typography.bodySmall)
                } else {
                    Text("Aucun récent", color = DividerDark, fontSize = 11.sp,
                        style = MaterialTheme.typography.bodySmall)
                }
            }
            2 -> Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                // Same gating as page 1, using secondLastExerciseId and secondLastExercise.
                if (secondLastExerciseId != null) {
                    Text(secondLastExercise.name, color = OnSurfaceVariant, fontSize = 14.sp,
                        fontWeight = FontWeight.Light, style = MaterialTheme.typography.bodyMedium)
                    Text(secondLastExercise.pattern, color = Secondary.copy(alpha = 0.5f), fontSize = 10.sp,
                        fontFamily = FontFamily.Monospace, style = MaterialTheme.typography.bodySmall)
                } else {
                    Text("Aucun récent", color = DividerDark, fontSize = 11.sp,
                        style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}
