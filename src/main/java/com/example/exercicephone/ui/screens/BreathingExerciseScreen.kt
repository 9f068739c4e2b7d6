/*
 * Runs a timed breathing exercise of five cycles through a fixed list of phases, picked by
 * exercise type, and shows a pulsing circle, a countdown and controls. Two effects share the
 * remembered state: one ticks phaseTimeLeft once a second and advances phase and cycle, the other
 * animates the circle's scale to a target for each phase. Play/Pause flips isRunning, which starts
 * or cancels both effects. After the last cycle the screen records the result through the view
 * model and switches to a finish view.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.exercicephone.viewmodel.HealthViewModel
import kotlinx.coroutines.delay

@Composable
fun BreathingExerciseScreen(
    routineId: String, // Optionnel (vide pour un exercice direct)
    onBack: () -> Unit,
    viewModel: HealthViewModel,
    exerciseType: String? = null // "478", "coherence" ou autre pour exercice direct
) {
    // routine is null for an empty id or an id not found in viewModel.getRoutines(). The title then
    // falls back to a name based on the exercise type.
    val routine = if (routineId.isNotEmpty()) {
        // getRoutines() is searched again on every recomposition, because this lookup is not
        // remembered.
        viewModel.getRoutines().find { it.id == routineId }
    } else null
    
    // Détermine le type d'exercice
    val selectedExerciseType = exerciseType ?: "coherence"
    
    // États de l'exercice
    var isRunning by remember { mutableStateOf(false) }
    var currentPhaseIndex by remember { mutableStateOf(0) }
    // The start value matches the first phase's duration: 5 for coherence, and 4 for both 4-7-8
    // and box breathing.
    var phaseTimeLeft by remember { mutableStateOf(if (selectedExerciseType == "coherence") 5 else 4) }
    // Nothing on this screen assigns totalCycles, so it stays at 5.
    var totalCycles by remember { mutableStateOf(5) }
    var currentCycle by remember { mutableStateOf(1) }
    var isFinished by remember { mutableStateOf(false) }

    // Définition des phases selon l'exercice
    val breathingPhases = remember(selectedExerciseType) {
        if (selectedExerciseType == "478") {
            listOf(
                BreathingPhase("Inspirez", 4, Color(0xFF2196F3), "Inspirez par le nez"),
                BreathingPhase("Retenez", 7, Color(0xFFFFC107), "Retenez votre souffle"),
                BreathingPhase("Expirez", 8, Color(0xFF4CAF50), "Expirez par la bouche")
            )
        } else if (selectedExerciseType == "coherence") {
            // Cohérence cardiaque : 5 sec inspire, 5 sec expire
            listOf(
                BreathingPhase("Inspirez", 5, Color(0xFF2196F3), "Inspirez profondément"),
                BreathingPhase("Expirez", 5, Color(0xFF4CAF50), "Expirez lentement")
            )
        } else {
            // Box Breathing (carré) : 4 phases
            listOf(
                BreathingPhase("Inspirez", 4, Color(0xFF2196F3), "Inspirez par le nez"),
                BreathingPhase("Retenez", 4, Color(0xFFFFC107), "Retenez votre souffle"),
                BreathingPhase("Expirez", 4, Color(0xFF4CAF50), "Expirez par la bouche"),
                BreathingPhase("Pause", 4, Color(0xFF9C27B0), "Pause")
            )
        }
    }

    // Indexing cannot go out of range: currentPhaseIndex is only ever set from a value taken
    // modulo breathingPhases.size.
    val currentPhase = breathingPhases[currentPhaseIndex]

    // Animation flottante fluide
    val animatedScale = remember { Animatable(1f) }

    // Keyed on phase and running state, so each phase change or each resume restarts the tween
    // from the current scale, again with the full phase duration.
    LaunchedEffect(currentPhaseIndex, isRunning) {
        if (isRunning) {
            // Hold phases ("Retenez") and "Pause" fall through to 1.2f.
            val targetScale = when (currentPhase.name) {
                "Inspirez" -> 1.5f
                "Expirez" -> 0.7f
                else -> 1.2f
            }
            // animateTo suspends. If a key changes, the effect is cancelled and the circle stays
            // at whatever scale it had reached.
            animatedScale.animateTo(
                targetScale,
                animationSpec = tween(durationMillis = currentPhase.duration * 1000, easing = LinearEasing)
            )
        }
    }

    // Each decrement changes a key, so the effect relaunches and produces the next one-second
    // tick. Pausing cancels the pending delay, and any part of a second already waited is lost.
    LaunchedEffect(isRunning, phaseTimeLeft) {
        if (isRunning && phaseTimeLeft > 0) {
            delay(1000)
            phaseTimeLeft--

            if (phaseTimeLeft == 0) {
                // Example for 4-7-8: from index 2, (2 + 1) % 3 = 0. Wrapping to 0 marks the end of
                // a cycle.
                val nextPhaseIndex = (currentPhaseIndex + 1) % breathingPhases.size
                if (nextPhaseIndex == 0) {
                    currentCycle++
                    if (currentCycle > totalCycles) {
                        // The cycle counter has already reached 6 at this point, but the finish
                        // view hides it.
                        isFinished = true
                        isRunning = false
                        // Marque comme complété et enregistre
                        if (routineId.isNotEmpty()) {
                            // A non-empty routineId is completed even if no matching routine was
                            // found for the title.
                            viewModel.completeRoutine(routineId)
                        } else {
                            val exerciseName = when (selectedExerciseType) {
                                "478" -> "Respiration 4-7-8"
                                "coherence" -> "Cohérence cardiaque"
                                else -> "Respiration"
                            }
                            // Example: coherence gives 5 × (5 + 5) = 50 s, 4-7-8 gives 5 × 19 = 95
                            // s, and box breathing gives 5 × 16 = 80 s.
                            val totalSeconds = totalCycles * breathingPhases.sumOf { it.duration }
                            viewModel.recordActivity(exerciseName, totalSeconds, "mental")
                        }
                        // Returning skips the phase advance, so the last phase stays current with
                        // phaseTimeLeft at 0. The relaunch caused by isRunning = false then does
                        // nothing.
                        return@LaunchedEffect
                    }
                }
                currentPhaseIndex = nextPhaseIndex
                phaseTimeLeft = breathingPhases[nextPhaseIndex].duration
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.SpaceEvenly
    ) {
        // Titre
        Text(
            text = routine?.name ?: when (selectedExerciseType) {
                "478" -> "Respiration 4-7-8"
                "coherence" -> "Cohérence cardiaque"
                else -> "Exercice de respiration"
            },
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold
        )

        // isFinished is never reset here, so once the exercise ends the only way out is Retour.
        if (!isFinished) {
            // Compteur du cycle
            Text(
                text = "Cycle $currentCycle / $totalCycles",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )

            // Animation de respiration
            Box(
                modifier = Modifier.size(250.dp),
                contentAlignment = Alignment.Center
            ) {
                Canvas(modifier = Modifier.fillMaxSize()) {
                    // animatedScale.value is read inside the draw lambda, so each animation frame
                    // only redraws the canvas and does not recompose it.
                    val scale = animatedScale.value
                    
                    // Halo extérieur
                    drawCircle(
                        color = currentPhase.color.copy(alpha = 0.3f),
                        radius = (size.minDimension / 2) * scale
                    )
                    
                    // Cercle principal
                    drawCircle(
                        color = currentPhase.color,
                        radius = (size.minDimension / 3) * scale
                    )
                }

                // Texte au centre
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    Text(
                        text = "$phaseTimeLeft",
                        fontSize = 48.sp,
                        fontWeight = FontWeight.Bold,
                        color = currentPhase.color
                    )
                    Text(
                        text = currentPhase.name,
                        style = MaterialTheme.typography.titleLarge,
                        color = currentPhase.color
                    )
                }
            }

            // Instruction
            Text(
                text = currentPhase.instruction,
                style = MaterialTheme.typography.bodyLarge,
                textAlign = TextAlign.Center
            )
            
            // Boutons de contrôle
            Row(
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Bouton Retour (affiché uniquement quand en cours)
                if (isRunning) {
                    // onBack does not stop the timer itself. The effects are cancelled only when
                    // this screen leaves the composition.
                    OutlinedButton(
                        onClick = onBack,
                        modifier = Modifier.size(100.dp, 50.dp)
                    ) {
                        Text("← Retour")
                    }
                }
                
                // Bouton Play/Pause
                Button(
                    onClick = { isRunning = !isRunning },
                    modifier = Modifier.size(120.dp, 60.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = currentPhase.color)
                ) {
                    Text(
                        text = if (isRunning) "⏸" else "▶",
                        fontSize = 28.sp
                    )
                }
            }
        } else {
            // Fin de l'exercice
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                Text(text = "🧘", fontSize = 72.sp)
                Spacer(Modifier.height(16.dp))
                Text(
                    text = "Exercice terminé!",
                    style = MaterialTheme.typography.headlineMedium,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.height(32.dp))
                
                Button(
                    onClick = onBack,
                    modifier = Modifier.size(120.dp, 60.dp)
                ) {
                    Text("Retour")
                }
            }
        }
    }
}
