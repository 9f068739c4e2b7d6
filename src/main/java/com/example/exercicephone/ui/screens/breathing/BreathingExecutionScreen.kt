/*
 * Runs one guided breathing session: a three-second countdown, then timed inhale, hold, exhale and
 * hold phases that drive an animated sphere, a phase label, a cycle counter and haptic calls, and
 * finally a completion summary. BreathingExecutionScreen keeps all session state in remembered
 * Compose state. Two LaunchedEffect coroutines advance that state: the first ticks the countdown
 * and the second runs one phase per launch. Each state change they make both redraws the UI and,
 * through the effect keys, starts the next step. BreathingCircle and ParticleSystem only draw the
 * values passed to them. CompletionScreen shows the results through StatItem and formatTime, and
 * its repeat callback resets every state variable so the same sequence starts over.
 */
package com.example.exercicephone.ui.screens.breathing

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Air
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.NotificationsOff
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.example.exercicephone.data.AppPreferencesManager
import com.example.exercicephone.ui.components.KinosDetailHeader
import com.example.exercicephone.viewmodel.HealthViewModel
import kotlinx.coroutines.delay

@Composable
fun BreathingExecutionScreen(
    navController: NavController,
    exerciseId: String,
    durationMinutes: Int,
    viewModel: HealthViewModel
) {
    // An unknown id falls back to the first exercise in the list; first() throws
    // NoSuchElementException if breathingExercises is empty.
    val exercise = breathingExercises.find { it.id == exerciseId } ?: breathingExercises.first()
    val context = LocalContext.current
    // Remembered so the same haptics object, and any vibration it has started, survives
    // recompositions; the DisposableEffect below cancels it when the screen leaves composition.
    val haptics = remember { BreathingHaptics(context) }
    val view = LocalView.current
    
    var isRunning by remember { mutableStateOf(false) }
    var isCompleted by remember { mutableStateOf(false) }
    var isPaused by remember { mutableStateOf(false) }
    // Counts down 3, 2, 1; each decrement is a key change that relaunches the countdown effect.
    var countdownTime by remember { mutableStateOf(3) }
    var isInitialCountdown by remember { mutableStateOf(true) }
    // Starts at EXHALE, not INHALE, so that the countdown's switch to INHALE is a real change of
    // the main effect's currentPhase key. That change is what launches the first phase. If this
    // started at INHALE, the first phase would never run.
    var currentPhase by remember { mutableStateOf(BreathingPhase.EXHALE) }
    // Fraction 0..1 of the current phase, stepped every 100 ms; it is reset on every phase change
    // but not read by the UI below.
    var phaseProgress by remember { mutableStateOf(0f) }
    var completedCycles by remember { mutableStateOf(0) }
    // Counts only whole seconds spent inside timed phases, so zero-length phases add nothing.
    var elapsedSeconds by remember { mutableStateOf(0) }
    
    val cycleDuration = exercise.inhaleSeconds + exercise.hold1Seconds + 
                        exercise.exhaleSeconds + exercise.hold2Seconds
    // Whole cycles that fit in the chosen duration, truncated by integer division; e.g. 4+4+4+4 =
    // 16 s per cycle over 5 minutes gives 300 / 16 = 18. The exercise's four durations must sum to
    // more than zero, or this division throws ArithmeticException.
    val totalCycles = (durationMinutes * 60) / cycleDuration
    
    // Animation de la sphere
    val circleScale by animateFloatAsState(
        targetValue = if (isInitialCountdown) 0.3f else when (currentPhase) {
            // Inhale grows the sphere to 0.9 and keeps it large through the full hold; exhale and
            // the empty hold keep it at 0.3, the same size used during the countdown.
            BreathingPhase.INHALE, BreathingPhase.HOLD_FULL -> 0.9f
            BreathingPhase.EXHALE, BreathingPhase.HOLD_EMPTY -> 0.3f
        },
        animationSpec = when {
            // snap() jumps straight to the target, so the sphere does not animate while the
            // countdown runs.
            isInitialCountdown -> snap() // Pas d'animation pour PRÉPAREZ-VOUS
            // The grow animation lasts exactly as long as the inhale phase, so the sphere reaches
            // full size as the phase ends; e.g. a 4 s inhale gives a 4000 ms tween.
            currentPhase == BreathingPhase.INHALE -> tween(
                durationMillis = exercise.inhaleSeconds * 1000,
                easing = FastOutSlowInEasing
            )
            // Shrinking is likewise timed to the exhale length. Hold phases fall to the 300 ms
            // branch, whose target equals the current size, so nothing visibly moves.
            currentPhase == BreathingPhase.EXHALE -> tween(
                durationMillis = exercise.exhaleSeconds * 1000,
                easing = FastOutSlowInEasing
            )
            else -> tween(durationMillis = 300, easing = FastOutSlowInEasing)
        },
        label = "circleRadius"
    )
    
    // Opacity steps down through the cycle, from 1.0 on inhale to 0.7 on the empty hold, with a
    // 500 ms fade between values.
    val circleAlpha by animateFloatAsState(
        targetValue = when (currentPhase) {
            BreathingPhase.INHALE -> 1f
            BreathingPhase.HOLD_FULL -> 0.9f
            BreathingPhase.EXHALE -> 0.8f
            BreathingPhase.HOLD_EMPTY -> 0.7f
        },
        animationSpec = tween(500),
        label = "circleAlpha"
    )
    
    // Plain (non-animated) colour used for the phase label and, at 20% alpha, for the sphere's
    // glow; during the countdown the phase is still EXHALE, so the glow is soft green.
    val phaseColor = when (currentPhase) {
        BreathingPhase.INHALE -> exercise.accentColor
        BreathingPhase.HOLD_FULL -> exercise.accentColor.copy(alpha = 0.7f)
        BreathingPhase.EXHALE -> BreathingDesign.SoftGreen
        BreathingPhase.HOLD_EMPTY -> BreathingDesign.TertiaryText
    }
    
    // Démarrer automatiquement
    LaunchedEffect(Unit) {
        // Setting isRunning changes a key of both effects below, which is what starts the
        // countdown.
        isRunning = true
    }
    
    // Nettoyer les vibrations à la fermeture
    DisposableEffect(Unit) {
        onDispose {
            // Stops any vibration still in progress when the user leaves the screen mid-session.
            haptics.cancel()
        }
    }
    
    // Countdown initial
    LaunchedEffect(isRunning, countdownTime) {
        // Each pass waits one second and decrements countdownTime; that key change relaunches the
        // effect, giving three ticks (3, 2, 1). When the count reaches 0, no further pass runs.
        if (isRunning && isInitialCountdown && countdownTime > 0) {
            haptics.countdownTick()
            delay(1000)
            countdownTime--
            
            if (countdownTime == 0) {
                // Both assignments happen together: leaving the countdown alone would not restart
                // the main effect, because isInitialCountdown is not one of its keys. The phase
                // change from EXHALE to INHALE is what does.
                isInitialCountdown = false
                currentPhase = BreathingPhase.INHALE
                haptics.startSession()
            }
        }
    }
    
    // Logique de respiration principale
    LaunchedEffect(isRunning, isPaused, currentPhase) {
        // Runs once per phase: changing currentPhase at the end cancels this coroutine and
        // relaunches it for the next phase. The statements after that assignment still finish,
        // because none of them suspends.
        if (isRunning && !isPaused && !isInitialCountdown && !isCompleted) {
            val phaseDuration = when (currentPhase) {
                BreathingPhase.INHALE -> exercise.inhaleSeconds
                BreathingPhase.HOLD_FULL -> exercise.hold1Seconds
                BreathingPhase.EXHALE -> exercise.exhaleSeconds
                BreathingPhase.HOLD_EMPTY -> exercise.hold2Seconds
            }
            
            // A phase lasting zero seconds skips the timing loop and advances at once in the else
            // branch.
            if (phaseDuration > 0) {
                // Progression de la phase par pas de 100 ms
                for (progress in 1..phaseDuration * 10) {
                    // isRunning and isPaused are state reads, so the loop sees current values on
                    // each 100 ms step.
                    if (!isRunning || isPaused) break
                    delay(100)
                    // Ten steps per second; e.g. a 4 s inhale runs 40 steps, adding 0.025 each,
                    // and bumps elapsedSeconds at steps 10, 20, 30 and 40.
                    phaseProgress = progress / (phaseDuration * 10f)
                    
                    // Mise à jour du temps écoulé
                    if (progress % 10 == 0) {
                        elapsedSeconds++
                    }
                }
                
                // Re-checked after the loop because a break leaves the phase unfinished, and it
                // must then not advance.
                if (isRunning && !isPaused) {
                    // Passer à la phase suivante
                    when (currentPhase) {
                        BreathingPhase.INHALE -> {
                            // Holds with zero seconds are skipped entirely, so a 4-0-4-0 exercise
                            // alternates INHALE and EXHALE only.
                            currentPhase = if (exercise.hold1Seconds > 0) BreathingPhase.HOLD_FULL else BreathingPhase.EXHALE
                        }
                        BreathingPhase.HOLD_FULL -> {
                            currentPhase = BreathingPhase.EXHALE
                        }
                        BreathingPhase.EXHALE -> {
                            // A cycle is counted only on the return to INHALE: here when there is
                            // no empty hold, otherwise in the HOLD_EMPTY branch.
                            currentPhase = if (exercise.hold2Seconds > 0) BreathingPhase.HOLD_EMPTY else BreathingPhase.INHALE
                            if (currentPhase == BreathingPhase.INHALE) {
                                completedCycles++
                                haptics.cycleComplete()
                            }
                        }
                        BreathingPhase.HOLD_EMPTY -> {
                            currentPhase = BreathingPhase.INHALE
                            completedCycles++
                            haptics.cycleComplete()
                        }
                    }
                    phaseProgress = 0f
                    // Called for every new phase, including the final one just before endSession.
                    haptics.phaseChange(currentPhase)
                    
                    // Vérifier si c'est le point de mi-parcours
                    if (currentPhase == BreathingPhase.INHALE && completedCycles == totalCycles / 2) {
                        haptics.halfwayPoint()
                    }
                    
                    // Vérifier la fin de session
                    if (completedCycles >= totalCycles || elapsedSeconds >= durationMinutes * 60) {
                        isCompleted = true
                        // Clearing isRunning changes a key, so this effect relaunches once, fails
                        // the guard and does nothing more. isCompleted switches the UI to the
                        // summary.
                        isRunning = false
                        haptics.endSession()
                    }
                }
            } else {
                // Phase sans durée (hold de 0 sec)
                when (currentPhase) {
                    BreathingPhase.INHALE -> {
                        // Same transitions as the timed branch, but without any wait; it is
                        // reached only when the current phase's seconds is 0.
                        currentPhase = if (exercise.hold1Seconds > 0) BreathingPhase.HOLD_FULL else BreathingPhase.EXHALE
                    }
                    BreathingPhase.HOLD_FULL -> {
                        currentPhase = BreathingPhase.EXHALE
                    }
                    BreathingPhase.EXHALE -> {
                        currentPhase = if (exercise.hold2Seconds > 0) BreathingPhase.HOLD_EMPTY else BreathingPhase.INHALE
                        if (currentPhase == BreathingPhase.INHALE) {
                            completedCycles++
                            haptics.cycleComplete()
                        }
                    }
                    BreathingPhase.HOLD_EMPTY -> {
                        currentPhase = BreathingPhase.INHALE
                        completedCycles++
                        haptics.cycleComplete()
                    }
                }
                // Repeats the timed branch's bookkeeping exactly, so cycle counting, the halfway
                // vibration and the end check behave the same for zero-length phases.
                phaseProgress = 0f
                haptics.phaseChange(currentPhase)
                
                // Vérifier si c'est le point de mi-parcours
                if (currentPhase == BreathingPhase.INHALE && completedCycles == totalCycles / 2) {
                    haptics.halfwayPoint()
                }
                
                // Vérifier la fin de session
                if (completedCycles >= totalCycles || elapsedSeconds >= durationMinutes * 60) {
                    isCompleted = true
                    isRunning = false
                    haptics.endSession()
                }
            }
        }
    }
    
    // UI
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(BreathingDesign.DeepBlack)
    ) {
        // Remembered so the preferences object is built once; the toggle's initial state is read
        // from it only on first composition.
        val prefsManager = remember { AppPreferencesManager(context) }
        // The header button flips this flag and immediately saves it through the preferences
        // manager.
        var isHapticsEnabled by remember { mutableStateOf(prefsManager.isBreathingHapticsEnabled()) }

        // Drawn first and top-aligned inside the Box, so the centered content below is laid over
        // it rather than pushed down.
        KinosDetailHeader(
            title = exercise.name,
            icon = Icons.Outlined.Air,
            onBackClick = { navController.navigateUp() },
            onActionClick = {
                isHapticsEnabled = !isHapticsEnabled
                prefsManager.setBreathingHapticsEnabled(isHapticsEnabled)
            },
            actionIcon = if (isHapticsEnabled) Icons.Outlined.Notifications else Icons.Outlined.NotificationsOff,
            actionContentDescription = if (isHapticsEnabled) "Désactiver vibrations" else "Activer vibrations",
            modifier = Modifier.align(Alignment.TopCenter)
        )
        
        // The session view and the summary are mutually exclusive; only isCompleted chooses
        // between them.
        if (!isCompleted) {
            // Interface principale
            Column(
                modifier = Modifier.fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                
                // Zone centrale avec la sphère de respiration
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f)
                        .padding(40.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // Effets de particules
                    ParticleSystem(
                        modifier = Modifier.fillMaxSize(),
                        isActive = isRunning && !isInitialCountdown,
                        phase = currentPhase
                    )
                    
                    // Sphère principale
                    BreathingCircle(
                        scale = circleScale,
                        alpha = circleAlpha,
                        color = BreathingDesign.BreathWhite,
                        glowColor = phaseColor.copy(alpha = 0.2f),
                        isCountdown = isInitialCountdown,
                        countdownValue = if (isInitialCountdown) countdownTime else null
                    )
                }
                
                // Fixed gaps below the square sphere area set the vertical rhythm of the label and
                // counter.
                Spacer(modifier = Modifier.height(60.dp))
                
                // Texte de phase avec transition élégante
                AnimatedContent(
                    targetState = if (isInitialCountdown) "PRÉPAREZ-VOUS" else when (currentPhase) {
                        BreathingPhase.INHALE -> "INSPIREZ"
                        BreathingPhase.HOLD_FULL -> "RETENEZ"
                        BreathingPhase.EXHALE -> "EXPIREZ"
                        BreathingPhase.HOLD_EMPTY -> "PAUSE"
                    },
                    transitionSpec = {
                        fadeIn(animationSpec = tween(800)) + slideInVertically { height -> height / 2 } togetherWith
                        fadeOut(animationSpec = tween(1200)) + slideOutVertically { height -> -height / 2 }
                    },
                    label = "phaseText"
                ) { text ->
                    Text(
                        text = text,
                        color = if (isInitialCountdown) BreathingDesign.SecondaryText else phaseColor,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Light,
                        letterSpacing = 3.sp,
                        textAlign = TextAlign.Center
                    )
                }
                
                Spacer(modifier = Modifier.height(80.dp))
                
                // Compteur de cycles élégant
                Text(
                    text = "${completedCycles} / $totalCycles cycles",
                    color = BreathingDesign.TertiaryText,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Light,
                    letterSpacing = 1.sp,
                    textAlign = TextAlign.Center
                )
            }
        } else {
            // Écran de complétion zen
            CompletionScreen(
                exercise = exercise,
                completedCycles = completedCycles,
                duration = elapsedSeconds,
                onBack = { navController.navigateUp() },
                onRepeat = {
                    isRunning = true
                    isCompleted = false
                    isPaused = false
                    countdownTime = 3
                    isInitialCountdown = true
                    currentPhase = BreathingPhase.EXHALE
                    phaseProgress = 0f
                    completedCycles = 0
                    elapsedSeconds = 0
                }
            )
        }
    }
}

@Composable
private fun BreathingCircle(
    scale: Float,
    alpha: Float,
    color: Color,
    glowColor: Color,
    isCountdown: Boolean,
    countdownValue: Int?
) {
    // Layers a blurred glow, a thin ring and a solid disc on top of each other, all centered and
    // sized from the same scale.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // Glow externe
        Canvas(
            modifier = Modifier
                .fillMaxSize()
                .scale(scale * 1.2f)
                .blur(40.dp)
                .alpha(alpha * 0.3f)
        ) {
            // The radius stays fixed; the scale(scale * 1.2f) modifier enlarges the whole blurred
            // layer instead, so the glow extends past the disc.
            drawCircle(
                color = glowColor,
                radius = size.minDimension * 0.4f
            )
        }
        
        // Cercle principal
        Canvas(
            modifier = Modifier
                .fillMaxSize()
                .alpha(alpha * 0.2f)
        ) {
            // Cercle externe
            drawCircle(
                color = color,
                radius = size.minDimension * scale * 0.52f,
                style = Stroke(width = 1.dp.toPx())
            )
        }
        
        // Disque central
        Canvas(
            modifier = Modifier
                .fillMaxSize()
        ) {
            drawCircle(
                color = color.copy(alpha = alpha),
                radius = size.minDimension * scale * 0.5f
            )
        }
        
        // Compte à rebours
        if (isCountdown && countdownValue != null && countdownValue > 0) {
            // Dark text on the white disc; shown only for positive values, so nothing is drawn
            // once the count reaches 0.
            Text(
                text = countdownValue.toString(),
                color = BreathingDesign.DeepBlack,
                fontSize = 48.sp,
                fontWeight = FontWeight.Thin,
                textAlign = TextAlign.Center
            )
        }
    }
}

@Composable
private fun ParticleSystem(
    modifier: Modifier = Modifier,
    isActive: Boolean,
    phase: BreathingPhase
) {
    // Returning early removes the infinite transition from composition, so particles restart from
    // their first frame each time they reappear.
    if (!isActive) return
    
    val infiniteTransition = rememberInfiniteTransition()
    
    // Nine independent loops with periods of 10 s to 18 s, so the particles drift out of step with
    // each other.
    val particles = List(9) { index ->
        infiniteTransition.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(
                    durationMillis = 10000 + (index * 1000),
                    easing = LinearEasing
                ),
                repeatMode = RepeatMode.Restart
            ),
            label = "particle$index"
        )
    }
    
    Canvas(modifier = modifier) {
        particles.forEachIndexed { index, time ->
            val particleOffset = time.value
            // Les particules montent en se décalant horizontalement
            val x = size.width * ((index * 0.2f + particleOffset) % 1f)
            // Rises from the bottom edge at time 0 to the top at time 1.
            val y = size.height * (1f - particleOffset)
            // The base opacity is highest on inhale and lowest on exhale, and it fades linearly to
            // zero as the particle reaches the top.
            val alpha = when (phase) {
                BreathingPhase.INHALE -> 0.15f
                BreathingPhase.EXHALE -> 0.05f
                else -> 0.1f
            } * (1f - particleOffset)
            
            drawCircle(
                color = BreathingDesign.BreathWhite.copy(alpha = alpha),
                radius = 1.5.dp.toPx(),
                center = Offset(x, y)
            )
        }
    }
}

@Composable
private fun CompletionScreen(
    exercise: BreathingExercise,
    completedCycles: Int,
    duration: Int,
    onBack: () -> Unit,
    onRepeat: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // Animation de succès zen
        val infiniteTransition = rememberInfiniteTransition()
        // Pulses the badge between 95% and 105% every two seconds, back and forth, for as long as
        // the summary is shown.
        val scale by infiniteTransition.animateFloat(
            initialValue = 0.95f,
            targetValue = 1.05f,
            animationSpec = infiniteRepeatable(
                animation = tween(2000, easing = FastOutSlowInEasing),
                repeatMode = RepeatMode.Reverse
            )
        )
        
        Canvas(
            modifier = Modifier
                .size(120.dp)
                .scale(scale)
        ) {
            // Three concentric shapes: a faint outer disc, a ring, and a solid inner disc.
            drawCircle(
                color = BreathingDesign.SoftGreen.copy(alpha = 0.3f),
                radius = size.minDimension * 0.4f
            )
            drawCircle(
                color = BreathingDesign.SoftGreen.copy(alpha = 0.6f),
                radius = size.minDimension * 0.3f,
                style = Stroke(width = 1.dp.toPx())
            )
            drawCircle(
                color = BreathingDesign.SoftGreen,
                radius = size.minDimension * 0.2f
            )
        }
        
        Spacer(modifier = Modifier.height(40.dp))
        
        Text(
            text = "Excellent !",
            color = BreathingDesign.PrimaryText,
            fontSize = 28.sp,
            fontWeight = FontWeight.Light,
            letterSpacing = 1.sp
        )
        
        Spacer(modifier = Modifier.height(16.dp))
        
        Text(
            text = exercise.name,
            color = exercise.accentColor,
            fontSize = 18.sp,
            fontWeight = FontWeight.Normal
        )
        
        Spacer(modifier = Modifier.height(32.dp))
        
        // Statistiques minimalistes
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            // Duration is the summed whole seconds of timed phases, not wall-clock time.
            StatItem("Cycles", "$completedCycles", BreathingDesign.SecondaryText)
            StatItem("Durée", formatTime(duration), BreathingDesign.SecondaryText)
        }
        
        Spacer(modifier = Modifier.height(48.dp))
        
        // Boutons zen
        Row(
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Both buttons only invoke the callbacks supplied by the screen; this composable keeps
            // no state of its own.
            OutlinedButton(
                onClick = onBack,
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = BreathingDesign.SecondaryText
                ),
                border = BorderStroke(1.dp, BreathingDesign.TertiaryText)
            ) {
                Text("Retour")
            }
            
            Button(
                onClick = onRepeat,
                colors = ButtonDefaults.buttonColors(
                    containerColor = exercise.accentColor.copy(alpha = 0.2f),
                    contentColor = exercise.accentColor
                )
            ) {
                Text("Recommencer")
            }
        }
    }
}

@Composable
private fun StatItem(
    label: String,
    value: String,
    color: Color
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // The value uses the fixed primary colour; only the label takes the colour passed in.
        Text(
            text = value,
            color = BreathingDesign.PrimaryText,
            fontSize = 24.sp,
            fontWeight = FontWeight.Light
        )
        Text(
            text = label,
            color = color,
            fontSize = 12.sp,
            fontWeight = FontWeight.Light,
            modifier = Modifier.padding(top = 4.dp)
        )
    }
}

private fun formatTime(seconds: Int): String {
    val minutes = seconds / 60
    val secs = seconds % 60
    // Zero-pads minutes and seconds to two digits; e.g. 288 becomes "04:48". Minutes above 99
    // simply print more digits.
    return String.format("%02d:%02d", minutes, secs)
}
