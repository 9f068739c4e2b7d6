package com.example.exercicephone.ui.screens.breathing

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundVariant

/**
 * CycleCountContent — composable du compteur de cycles réactif.
 *
 * Displays the ≈N cycles metric for the selected duration, followed by
 * the exercise description.
 *
 * Each instance receives its [BreathingExercise] via constructor.
 * The [cycles] parameter drives reactivity: pass the derived
 * cycle count and Compose will recompose automatically.
 *
 * Style de la description : Light 12sp, letterSpacing 0.2sp, onBackgroundVariant
 *
 * @param exercise L'exercice pour lequel afficher le compteur.
 */
class CycleCountContent(private val exercise: BreathingExercise) {

    /**
     * Affiche la métrique ≈N cycles avec l'indicateur de progression.
     *
     * @param cycles Le nombre de cycles à afficher.
     */
    @Composable
    fun AnimatedContentScope.Content(cycles: Int) {
        // As an extension on AnimatedContentScope, this can only be called inside an
        // AnimatedContent block.
        Column(
            modifier = Modifier.padding(vertical = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Metric pill — small accent-colored arc + cycle count
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Tiny accent progress arc
                Canvas(modifier = Modifier.size(20.dp)) {
                    // With no center given, the disc sits at the canvas center. Half the smaller
                    // side fills the 20dp square, giving a translucent backdrop under the arc.
                    drawCircle(
                        color = exercise.accentColor.copy(alpha = 0.3f),
                        radius = size.minDimension / 2
                    )
                    // Angles run clockwise from 3 o'clock, so -90 starts at 12 o'clock. The 270°
                    // sweep is a fixed three-quarter arc that never follows cycles. It spans the
                    // full canvas bounds.
                    drawArc(
                        color = exercise.accentColor,
                        startAngle = -90f,
                        sweepAngle = 270f,
                        useCenter = false,
                        style = Stroke(width = 2.dp.toPx())
                    )
                }
                Spacer(modifier = Modifier.width(8.dp))

                // Cycles is shown unchanged, including zero or negative values, and always with
                // the plural word, so 1 reads "≈ 1 cycles".
                Text(
                    text = "≈ $cycles cycles",
                    color = OnBackgroundDark,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal,
                    letterSpacing = 0.15.sp
                )
            }

            // Caption — exercise description
            Text(
                text = exercise.description,
                modifier = Modifier.padding(top = 6.dp),
                color = OnBackgroundVariant,
                fontSize = 12.sp,
                fontWeight = FontWeight.Light,
                letterSpacing = 0.2.sp
            )
        }
    }
}
