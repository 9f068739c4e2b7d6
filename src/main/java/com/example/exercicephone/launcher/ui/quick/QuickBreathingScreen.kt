/*
 * Shows a fixed catalogue of breathing exercises as tappable cards and hands the tapped exercise
 * back to the caller through onStartExercise. QuickBreathingScreen builds the catalogue and lays
 * out the header, the list and a free-breathing card pinned to the bottom. BreathingExerciseCard
 * renders one entry. Each card gets its two computed texts from buildPatternString and
 * calculateTotalDuration. Both helpers read only the exercise's phase lengths and cycle count, so
 * they share no state and can be called in any order.
 */
package com.example.exercicephone.launcher.ui.quick

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.exercicephone.ui.components.KinosDetailHeader
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.ui.theme.BackgroundDarkEnd
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnSurfaceVariant

/**
 * Liste des exercices de respiration disponibles
 */
@Composable
fun QuickBreathingScreen(
    onBack: () -> Unit,
    onStartExercise: (BreathingExercise) -> Unit
) {
    // The catalogue is built inside the composable without remember, so it is recreated on each
    // recomposition. Phases left out of a constructor call take whatever default BreathingExercise
    // declares. Durations are in seconds, as the SEC label and the "s" suffixes in the pattern
    // text assume.
    val exercises = listOf(
        BreathingExercise(
            name = "4-7-8",
            description = "Calme et détend",
            icon = "🌙",
            color = Color(0xFF2196F3),
            inhale = 4,
            hold = 7,
            exhale = 8,
            cycles = 4
        ),
        BreathingExercise(
            name = "Box Breathing",
            description = "Focus et concentration",
            icon = "📦",
            color = Color(0xFF9C27B0),
            inhale = 4,
            hold = 4,
            exhale = 4,
            holdAfterExhale = 4,
            cycles = 4
        ),
        BreathingExercise(
            name = "Cohérence cardiaque",
            description = "Équilibre et bien-être",
            icon = "❤️",
            color = Color(0xFFE91E63),
            inhale = 5,
            exhale = 5,
            cycles = 6
        ),
        BreathingExercise(
            name = "Énergisant",
            description = "Booste l'énergie",
            icon = "⚡",
            color = Color(0xFFFF9800),
            inhale = 3,
            exhale = 3,
            cycles = 10
        )
    )

    // The outer column paints a vertical gradient behind everything, header included, going from
    // BackgroundDark at the top to BackgroundDarkEnd at the bottom.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    colors = listOf(
                        BackgroundDark,
                        BackgroundDarkEnd
                    )
                )
            )
    ) {
        // Header
        KinosDetailHeader(
            title = "RESPIRATION",
            onBackClick = onBack,
            modifier = Modifier.padding(top = 8.dp)
        )

        // The inner column takes the remaining height through fillMaxSize, which gives the
        // weighted spacer below a bounded height to fill.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp)
        ) {
            // Leaves a 16 dp gap between the header and the instruction text.
            Spacer(modifier = Modifier.height(16.dp))

            // Instruction
            Text(
                text = "CHOISIS UN EXERCICE DE RESPIRATION",
                style = MaterialTheme.typography.bodyLarge,
                color = OnSurfaceVariant,
                fontWeight = FontWeight.Light,
                letterSpacing = 1.sp,
                modifier = Modifier.padding(bottom = 20.dp)
            )

            // Liste d'exercices
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Each card's lambda captures its own exercise, so a tap reports exactly the
                // instance that card displays.
                exercises.forEach { exercise ->
                    BreathingExerciseCard(
                        exercise = exercise,
                        onClick = { onStartExercise(exercise) }
                    )
                }
            }

            // Weight 1f takes all leftover vertical space in the column, which pushes the
            // free-breathing card down to the bottom of the screen.
            Spacer(modifier = Modifier.weight(1f))

            // Bouton respiration libre
            KinosGlassCard(
                modifier = Modifier.fillMaxWidth(),
                isHighlighted = false,
                cornerRadius = 18.dp
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 18.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "🫁",
                        fontSize = 40.sp
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = "Respiration libre",
                        style = MaterialTheme.typography.titleMedium,
                        color = OnBackgroundDark,
                        fontWeight = FontWeight.Light
                    )
                    Text(
                        text = "Ton propre rythme",
                        style = MaterialTheme.typography.bodySmall,
                        color = OnSurfaceVariant,
                        fontWeight = FontWeight.Light
                    )
                }
            }

            // The final spacer keeps the free-breathing card 20 dp above the bottom edge.
            Spacer(modifier = Modifier.height(20.dp))
        }
    }
}

/**
 * Card pour un exercice de respiration
 */
@Composable
private fun BreathingExerciseCard(
    exercise: BreathingExercise,
    onClick: () -> Unit
) {
    // The whole card is the click target through KinosGlassCard's onClick, and its 18 dp corner
    // radius matches the free-breathing card.
    KinosGlassCard(
        modifier = Modifier.fillMaxWidth(),
        onClick = onClick,
        isHighlighted = false,
        cornerRadius = 18.dp
    ) {
        // The row holds the icon, then a text column weighted to take the free width, then the
        // duration badge, so a long name wraps instead of pushing the badge off the card.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Icon
            Box(
                modifier = Modifier
                    .size(64.dp)
                    .clip(CircleShape)
                    .background(exercise.color.copy(alpha = 0.15f)),
                contentAlignment = Alignment.Center
            ) {
                // The icon sits on a 64 dp circle tinted with the exercise colour at 15% alpha,
                // the same tint that is used behind the duration badge.
                Text(
                    text = exercise.icon,
                    fontSize = 32.sp
                )
            }

            // Info
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Text(
                    text = exercise.name,
                    style = MaterialTheme.typography.titleMedium,
                    color = OnBackgroundDark,
                    fontWeight = FontWeight.Light
                )
                Text(
                    text = exercise.description,
                    style = MaterialTheme.typography.bodySmall,
                    color = OnSurfaceVariant,
                    fontWeight = FontWeight.Light
                )
                // These extra 4 dp add to the column's 4 dp spacing, so the pattern line sits
                // further below the name and description than they sit from each other.
                Spacer(modifier = Modifier.height(4.dp))
                // The pattern line uses the exercise colour at 80% alpha and 11 sp, e.g. "4s
                // inspire • 7s retiens • 8s expire • × 4" for 4-7-8 when its pause after exhaling
                // is zero.
                Text(
                    text = buildPatternString(exercise),
                    style = MaterialTheme.typography.bodySmall,
                    color = exercise.color.copy(alpha = 0.8f),
                    fontWeight = FontWeight.Light,
                    fontSize = 11.sp
                )
            }

            // Durée totale
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .background(exercise.color.copy(alpha = 0.15f))
                    .padding(horizontal = 12.dp, vertical = 8.dp)
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The number is the total in seconds from calculateTotalDuration, shown above
                    // the SEC label; Box Breathing shows 64.
                    Text(
                        text = "${calculateTotalDuration(exercise)}",
                        style = MaterialTheme.typography.titleMedium,
                        color = exercise.color,
                        fontWeight = FontWeight.Light
                    )
                    Text(
                        text = "SEC",
                        style = MaterialTheme.typography.bodySmall,
                        color = exercise.color.copy(alpha = 0.7f),
                        fontWeight = FontWeight.Light,
                        fontSize = 9.sp,
                        letterSpacing = 0.5.sp
                    )
                }
            }
        }
    }
}

/**
 * Construit la chaîne de caractères du pattern de respiration
 */
private fun buildPatternString(exercise: BreathingExercise): String {
    // Phases are appended in the order they are performed, so the text reads as one breathing
    // cycle followed by its repeat count.
    val parts = mutableListOf<String>()

    // Inspire
    parts.add("${exercise.inhale}s inspire")

    // Retiens (si non nul)
    if (exercise.hold > 0) {
        // Hold is listed only when strictly positive, so a zero or negative value is left out
        // rather than printed as "0s retiens".
        parts.add("${exercise.hold}s retiens")
    }

    // Expire
    parts.add("${exercise.exhale}s expire")

    // Pause après expiration (si non nulle)
    if (exercise.holdAfterExhale > 0) {
        // The pause after exhaling follows the same rule, while inhale and exhale are always
        // listed, even when zero.
        parts.add("${exercise.holdAfterExhale}s pause")
    }

    // Cycles
    parts.add("× ${exercise.cycles}")

    // Parts are joined with " • ", which gives "4s inspire • 4s retiens • 4s expire • 4s pause • ×
    // 4" for Box Breathing.
    return parts.joinToString(" • ")
}

/**
 * Calcule la durée totale d'un exercice en secondes
 */
private fun calculateTotalDuration(exercise: BreathingExercise): Int {
    // Cycle time adds all four phases whatever their sign, unlike the pattern text, which skips
    // holds that are not positive.
    val cycleTime = exercise.inhale + exercise.hold + exercise.exhale + exercise.holdAfterExhale
    // The total is cycle time times cycles, with nothing added between cycles: Box Breathing gives
    // (4+4+4+4)×4 = 64, Cohérence cardiaque with zero holds gives (5+5)×6 = 60, and Énergisant
    // with zero holds gives (3+3)×10 = 60.
    return cycleTime * exercise.cycles
}
