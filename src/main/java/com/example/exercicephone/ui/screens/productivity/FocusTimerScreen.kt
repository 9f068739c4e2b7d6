/*
 * Runs a focus-timer screen on top of DeepFocusTimerService, which owns the countdown and the
 * work/break phase. This composable collects the service's timerState, derives progress, flow
 * intensity and immersion mode from it, and sends pause, resume and skip commands back through the
 * service's static calls. On first composition it starts the service if no timer is running. When
 * a run it has seen stops with a start time recorded, it saves the focus minutes through
 * HealthViewModel and replaces itself with the session recap route. A screen-local counter adds
 * one second for each unpaused second of a work phase; the exit dialog reports it and hands it,
 * with the dialog flag, to FocusTimerEndAction.
 */
package com.example.exercicephone.ui.screens.productivity

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.outlined.Pause
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.example.exercicephone.services.DeepFocusTimerService
import com.example.exercicephone.viewmodel.HealthViewModel
import kotlinx.coroutines.delay

// Couleurs apaisantes zen
private val BackgroundGray = Color(0xFF1C1C1E)
private val PauseGray = Color(0xFF2C2C2E)
/**
 * Internal rather than private, so other files in the same module can share this text colour.
 */
internal val SoftWhite = Color(0xFFE8EAF6)

/**
 * Screen entry point. Timer data comes from DeepFocusTimerService.timerState, not from its own
 * countdown. workMinutes and breakMinutes size the progress ring and are passed to the service
 * when it is started here. projectId, projectName, projectColor and mode are forwarded to the view
 * model, the recap route and the end action.
 */
@Composable
fun FocusTimerScreen(
    workMinutes: Int,
    breakMinutes: Int,
    projectId: String,
    projectName: String,
    projectColor: Long,
    mode: String,
    customWorkMinutes: Int,
    customBreakMinutes: Int,
    navController: NavController,
    viewModel: HealthViewModel
) {
    // Needed for every DeepFocusTimerService call, because those calls take a Context.
    val context = LocalContext.current

    // Utilisation du service
    val timerState by DeepFocusTimerService.timerState.collectAsState()

    // Local aliases for the service snapshot. They are re-read on every recomposition triggered by
    // a new timerState value.
    val isRunning = timerState.isRunning
    val isPaused = timerState.isPaused
    val isBreak = timerState.isBreakTime
    val timeLeft = timerState.remainingSeconds
    val totalFocusTime = timerState.elapsedSeconds

    // Screen-local values held by remember, so they reset each time the screen leaves composition
    // and returns.
    var sessionStartTime by remember { mutableStateOf(0L) }
    var sessionTotalTime by remember { mutableStateOf(0) }
    // Kept as a MutableState object, not only a delegate, so the same holder can be handed to
    // FocusTimerEndAction below; the action then works on this state, not on a copied Int.
    val sessionFocusState = remember { mutableStateOf(0) }
    var sessionFocusTime by sessionFocusState // Temps réel passé en focus pour cette session
    var sessionBreakTime by remember { mutableStateOf(0) }
    var showControls by remember { mutableStateOf(true) } // Pour le mode immersion
    // Held as a MutableState object for the same reason: the exit action receives the holder
    // itself.
    val showExitState = remember { mutableStateOf(false) }
    var showExitDialog by showExitState // Dialog de confirmation de sortie

    // Référence aux interactions pour le mode immersion
    val interactionSource = remember { MutableInteractionSource() }
    // The hosting view is used so the keep-screen-on flag is tied to this screen's lifetime.
    val view = LocalView.current

    // Activer keepScreenOn
    DisposableEffect(Unit) {
        // Set on entry and cleared in onDispose, so the display can sleep again once this screen
        // leaves composition.
        view.keepScreenOn = true
        onDispose {
            view.keepScreenOn = false
        }
    }

    // Progression simplifiée basée sur le service
    val progress = remember(timeLeft, isBreak, workMinutes, breakMinutes) {
        // Phase length in seconds, chosen by the current phase. For example, a 25-minute work
        // phase with timeLeft 600 gives 1500, so progress is 1 - 600/1500 = 0.6. A zero length
        // yields 0 instead of dividing by zero.
        val totalTime = if (isBreak) breakMinutes * 60 else workMinutes * 60
        if (totalTime > 0) 1f - (timeLeft.toFloat() / totalTime) else 0f
    }

    // Intensité du flow selon les minutes entières écoulées
    val elapsedMinutes = (totalFocusTime / 60).toFloat()
    // Whole minutes are taken before conversion to Float, so the value steps once a minute. For
    // example, 750 elapsed seconds gives 12 minutes and 0.48; 25 minutes or more is capped at 1.
    val flowIntensity = (elapsedMinutes / 25f).coerceIn(0f, 1f)

    // Animation de respiration (période 2s entrée/sortie)
    val infiniteTransition = rememberInfiniteTransition(label = "breathing")
    // Scale loops from 1 to 1.05 and back over 2 seconds each way. It is applied to the timer only
    // outside breaks.
    val breathingScale by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.05f,
        animationSpec = infiniteRepeatable(
            animation = tween(2000, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "breathingScale"
    )

    // Mode Immersion après 5 minutes
    val immersionMode = elapsedMinutes > 5f && !isBreak

    // Gestion de la visibilité des contrôles (3 secondes d'inactivité)
    LaunchedEffect(immersionMode) {
        // Because elapsedMinutes is a whole number, immersion starts at 6 full minutes of focus.
        // Controls then hide after 3 seconds. A later tap shows them again, and they stay visible
        // until immersionMode flips, since this effect only restarts when its key changes.
        if (immersionMode) {
            delay(3000)
            showControls = false
        } else {
            showControls = true
        }
    }

    // Couleur de fond selon la phase
    val backgroundColor = when {
        // The darker background marks a work phase and the lighter gray a break.
        isBreak -> PauseGray
        else -> BackgroundGray
    }

    // Initialiser la session
    LaunchedEffect(Unit) {
        // Runs once per entry into composition. If a timer is already running, for example when
        // returning to this screen, it is left untouched. The value 4 is passed through to the
        // service as is.
        if (!isRunning) {
            DeepFocusTimerService.startService(context, workMinutes, breakMinutes, 4, projectName)
            sessionStartTime = System.currentTimeMillis()
        }
    }

    // A session that ran through all its cycles (the service keeps its start time) ends on its recap.
    var sawRunning by remember { mutableStateOf(false) }
    // sawRunning guards against the state before the service has started: without it, the first
    // not-running value would end the session at once. The startTime check requires a recorded
    // run.
    LaunchedEffect(isRunning) {
        if (isRunning) sawRunning = true
        if (!isRunning && sawRunning && timerState.startTime > 0L) {
            val focusMinutes = timerState.elapsedSeconds / 60
            // Wall-clock minutes since the service's start time, never less than the focus
            // minutes. For example, a start 40 minutes ago with elapsedSeconds 1500 gives focus
            // 25, total 40, and 15 for the third recap segment.
            val totalMinutes = ((System.currentTimeMillis() - timerState.startTime) / 60000).toInt().coerceAtLeast(focusMinutes)
            // Nothing is saved for sessions under one focus minute. A projectId of "none" is sent
            // as null.
            if (focusMinutes > 0) viewModel.completeWorkSession(focusMinutes, projectName, mode, projectId.takeIf { it != "none" })
            // Popping first keeps the finished timer screen from staying under the recap on the
            // back stack.
            navController.popBackStack()
            // The project name is URI-encoded so characters such as slashes cannot split the route
            // into extra segments.
            navController.navigate("sessionRecap/$totalMinutes/$focusMinutes/${totalMinutes - focusMinutes}/${Uri.encode(projectName)}/$projectColor")
        }
    }

    // Gestion du retour (geste retour)
    BackHandler {
        // Intercepts the system back gesture, so leaving always goes through the confirmation
        // dialog.
        showExitDialog = true
    }

    // Tracking du temps passé en focus
    LaunchedEffect(isRunning, isBreak) {
        // The while condition tests the isRunning and isBreak values captured when this effect
        // launched. The loop therefore ends only when a change to either key cancels and restarts
        // the effect. timerState is read through its State delegate, so isPaused here is the
        // latest value, and paused seconds are not counted.
        if (isRunning && !isBreak) {
            while (isRunning && !isBreak) {
                delay(1000)
                if (!timerState.isPaused) {
                    sessionFocusTime++
                }
            }
        }
    }

    // A transparent container lets the phase colour from the inner Box fill the whole screen.
    Scaffold(
        containerColor = Color.Transparent
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(backgroundColor)
                // Gestion tap pour le mode immersion
                .clickable(
                    interactionSource = interactionSource,
                    indication = null
                ) {
                    // With indication set to null, tapping the background shows no ripple and only
                    // brings back the controls hidden by immersion mode.
                    showControls = true
                }
                .padding(paddingValues),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(24.dp)
            ) {

                // Bouton Retour (Haut)
                AnimatedVisibility(
                    visible = showControls || isBreak, // Toujours visible en pause
                    enter = fadeIn(tween(300)),
                    exit = fadeOut(tween(300))
                ) {
                    // Shown while controls are visible and throughout a break. The arrow opens the
                    // exit dialog rather than navigating directly.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            imageVector = Icons.Default.ArrowBack,
                            contentDescription = "Retour",
                            tint = SoftWhite.copy(alpha = 0.9f),
                            modifier = Modifier
                                .clickable { showExitDialog = true }
                                .size(24.dp)
                        )

                        // This label appears only during a break, next to the back arrow.
                        AnimatedVisibility(
                            visible = isBreak,
                            enter = fadeIn(tween(300)),
                            exit = fadeOut(tween(300))
                        ) {
                            Text(
                                text = "Pause Active",
                                color = SoftWhite.copy(alpha = 0.9f),
                                fontWeight = FontWeight.Light,
                                letterSpacing = 2.sp,
                                style = MaterialTheme.typography.titleSmall
                            )
                        }
                    }
                }

                // Nom du projet (simple texte)
                AnimatedVisibility(
                    visible = (showControls || !immersionMode) && projectName != "Sans projet",
                    enter = fadeIn(tween(300)),
                    exit = fadeOut(tween(1000))
                ) {
                    // Hidden for the "Sans projet" placeholder. In immersion it follows
                    // showControls, and it fades out more slowly than it appears.
                    Text(
                        text = projectName.uppercase(),
                        modifier = Modifier.fillMaxWidth(),
                        color = SoftWhite.copy(alpha = 0.9f),
                        fontWeight = FontWeight.Light,
                        letterSpacing = 2.sp,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.titleSmall
                    )
                }

                // Timer avec cercle circulaire minimaliste
                TimerDisplay(
                    timeLeft = timeLeft,
                    progress = progress,
                    isBreak = isBreak,
                    breathingScale = if (!isBreak) breathingScale else 1f,
                    flowIntensity = flowIntensity,
                    modifier = Modifier.fillMaxWidth()
                )

                // Contrôles stylisés
                AnimatedVisibility(
                    visible = showControls || isBreak,
                    enter = fadeIn(tween(300)),
                    exit = fadeOut(tween(1000))
                ) {
                    // The same visibility rule as the top row: these controls are always reachable
                    // during a break, even in immersion.
                    TimerControls(
                        isRunning = isRunning,
                        isPaused = isPaused,
                        isBreak = isBreak,
                        onPause = {
                            showControls = true
                            if (isPaused) {
                                // Toggles on the paused state from the service. The screen waits
                                // for timerState to reflect the change instead of setting a flag
                                // itself.
                                DeepFocusTimerService.resumeTimer(context)
                            } else {
                                DeepFocusTimerService.pauseTimer(context)
                            }
                        },
                        onStop = { showExitDialog = true },
                        onSkip = { DeepFocusTimerService.skipToNext(context) }
                    )
                }

                // Suggestions de pause si besoin
                if (isBreak && isRunning) {
                    // Only during a running break. The remaining time is passed in whole minutes,
                    // so 119 seconds becomes 1.
                    BreakSuggestions(
                        remainingMinutes = timeLeft / 60,
                        onRoutineClick = FocusTimerRoutineNavigation(navController),
                        viewModel = viewModel
                    )
                }


            }
        }
    }

    // Dialog de confirmation de sortie
    if (showExitDialog) {
        // The confirm action receives the live state holders together with snapshot values such as
        // totalFocusTime, which is captured at this recomposition.
        AlertDialog(
            onDismissRequest = { showExitDialog = false },
            confirmButton = {
                TextButton(
                    onClick = FocusTimerEndAction(
                        isBreak, totalFocusTime, viewModel, projectName, mode, projectId, context, navController,
                        sessionFocusState, showExitState
                    )
                ) {
                    Text(text = "Quitter", color = SoftWhite)
                }
            },
            dismissButton = {
                TextButton(onClick = { showExitDialog = false }) {
                    Text(text = "Continuer", color = SoftWhite.copy(alpha = 0.7f))
                }
            },
            title = {
                Text(text = "Quitter la session ?", color = SoftWhite)
            },
            text = {
                Column {
                    // The message uses the screen-local counter, not the service's elapsed time. A
                    // session resumed on a fresh screen can therefore show zero here even though
                    // the service has counted time.
                    val focusMinutes = sessionFocusTime / 60
                    if (focusMinutes > 0) {
                        Text(
                            text = "Votre session sera sauvegardée.",
                            color = SoftWhite.copy(alpha = 0.9f),
                            style = MaterialTheme.typography.bodyMedium
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            text = "Temps de focus : " + focusMinutes + " minute" + (if (focusMinutes > 1) "s" else ""),
                            color = SoftWhite.copy(alpha = 0.7f),
                            fontWeight = FontWeight.Medium,
                            style = MaterialTheme.typography.bodySmall
                        )
                    } else {
                        Text(
                            text = "Aucun temps de focus à sauvegarder.",
                            color = SoftWhite.copy(alpha = 0.7f),
                            style = MaterialTheme.typography.bodyMedium
                        )
                        // The extra hint shows only when nothing would be saved and the current
                        // phase is a break.
                        if (isBreak) {
                            Spacer(modifier = Modifier.height(4.dp))
                            Text(
                                text = "(Vous êtes actuellement en pause)",
                                color = SoftWhite.copy(alpha = 0.5f),
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                }
            },
            containerColor = Color(0xFF1E1E2E)
        )
    }
}

/**
 * Draws the countdown inside two stacked rings: a full faint track, with the real progress drawn
 * over it. Its brightness and label grow with flowIntensity.
 */
@Composable
private fun TimerDisplay(
    timeLeft: Int,
    progress: Float,
    isBreak: Boolean,
    breathingScale: Float = 1f,
    flowIntensity: Float = 0f,
    modifier: Modifier = Modifier
) {
    // Minutes are not capped at 99. For example, 125 seconds prints as 02:05, and 6000 seconds
    // prints as 100:00.
    val minutes = timeLeft / 60
    val seconds = timeLeft % 60

    // The whole block is scaled before sizing, so the breathing animation enlarges ring and text
    // together around the centre.
    Box(
        modifier = modifier
            .scale(breathingScale)
            .fillMaxWidth()
            .height(320.dp),
        contentAlignment = Alignment.Center
    ) {
        // Cercle de fond (structure)
        Box(
            modifier = Modifier.size(260.dp),
            contentAlignment = Alignment.Center
        ) {
            // Indicateur circulaire de progression (structure passive)
            CircularProgressIndicator(
                progress = 1f,  // Cercle complet (structure)
                modifier = Modifier.fillMaxSize(),
                color = SoftWhite.copy(alpha = 0.05f),
                strokeWidth = 3.dp
            )

            // Progression réelle vivante par dessus
            CircularProgressIndicator(
                progress = progress,  // Avancement réel
                modifier = Modifier.fillMaxSize(),
                color = SoftWhite.copy(alpha = 0.3f + (0.3f * flowIntensity)),
                strokeWidth = 4.dp
            )

            // Temps restant - Centré à l'intérieur du cercle
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The format is zero-padded to two digits for both minutes and seconds.
                Text(
                    text = String.format("%02d:%02d", minutes, seconds),
                    color = SoftWhite.copy(alpha = 0.95f),
                    fontSize = 72.sp,
                    fontWeight = FontWeight.Thin,
                    letterSpacing = 4.sp,
                    style = MaterialTheme.typography.displayLarge
                )

                // Micro-texte humain (seulement si pas en pause)
                AnimatedVisibility(
                    visible = !isBreak && flowIntensity > 0.5f,
                    enter = fadeIn(tween(2000)),
                    exit = fadeOut(tween(1000))
                ) {
                    // Because flowIntensity is whole minutes divided by 25, the label appears from
                    // 13 focus minutes. "In Flow" starts at 18 minutes and "Deep Flow" at 23
                    // minutes.
                    val flowText = when {
                        flowIntensity > 0.9f -> "Deep Flow"
                        flowIntensity > 0.7f -> "In Flow"
                        else -> "Focusing"
                    }
                    Text(
                        text = flowText,
                        color = SoftWhite.copy(alpha = 0.4f),
                        fontWeight = FontWeight.Light,
                        letterSpacing = 2.sp,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
    }
}

/**
 * Stateless button row. Every action is a callback, and only isPaused affects what is drawn, by
 * swapping the first icon.
 */
@Composable
internal fun TimerControls(
    isRunning: Boolean,
    isPaused: Boolean,
    isBreak: Boolean,
    onPause: () -> Unit,
    onStop: () -> Unit,
    onSkip: () -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Pause / Reprendre - Boutons ronds avec style
        FilledTonalButton(
            onClick = onPause,
            modifier = Modifier.size(100.dp, 56.dp),
            shape = RoundedCornerShape(28.dp),
            colors = ButtonDefaults.filledTonalButtonColors(
                containerColor = SoftWhite.copy(alpha = 0.1f)
            )
        ) {
            // A play icon while paused and a pause icon otherwise, matching what the button will
            // do. The icon has no content description.
            Icon(
                imageVector = if (isPaused) Icons.Outlined.PlayArrow else Icons.Outlined.Pause,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = SoftWhite.copy(alpha = 0.9f)
            )
        }

        // Bouton Suivant
        FilledTonalButton(
            onClick = onSkip,
            modifier = Modifier.size(100.dp, 56.dp),
            shape = RoundedCornerShape(28.dp),
            colors = ButtonDefaults.filledTonalButtonColors(
                containerColor = SoftWhite.copy(alpha = 0.1f)
            )
        ) {
            Text(text = "Suivant", color = SoftWhite.copy(alpha = 0.9f))
        }

        // Arrêt / Quitter
        Button(
            onClick = onStop,
            modifier = Modifier.size(100.dp, 56.dp),
            shape = RoundedCornerShape(28.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = SoftWhite.copy(alpha = 0.15f)
            )
        ) {
            Text(text = "Stop", color = SoftWhite.copy(alpha = 0.9f))
        }
    }
}

/**
 * Lists up to three of today's routines that fit in the rest of the break, followed by a fixed
 * stretching tip. Routines are read from the view model's todayRoutines flow.
 */
@Composable
private fun BreakSuggestions(
    remainingMinutes: Int,
    onRoutineClick: (String) -> Unit,
    viewModel: HealthViewModel
) {
    val todayRoutines by viewModel.todayRoutines.collectAsState()

    // Exercise durations are summed and divided by 60 with integer division. A routine must then
    // fit with one minute to spare. For example, exercises of 120 and 150 seconds give 4 minutes,
    // which passes with 5 minutes remaining but not with 4.
    val availableRoutines = todayRoutines.filter { routine ->
        val totalDuration = routine.exercises.sumOf { it.duration } / 60
        totalDuration <= remainingMinutes - 1
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {

        if (availableRoutines.isNotEmpty()) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(20.dp),
                colors = CardDefaults.cardColors(
                    containerColor = SoftWhite.copy(alpha = 0.08f)
                )
            ) {
                Column(
                    modifier = Modifier.padding(20.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "Routines rapides",
                        color = SoftWhite.copy(alpha = 0.95f),
                        fontWeight = FontWeight.Medium,
                        style = MaterialTheme.typography.titleSmall
                    )

                    Spacer(modifier = Modifier.height(12.dp))

                    // The first three fitting routines are taken before completed ones are
                    // skipped, so completed routines still use up slots and fewer than three rows
                    // may appear.
                    availableRoutines.take(3).forEach { routine ->
                        val duration = routine.exercises.sumOf { it.duration } / 60
                        // Completed routines are listed but not drawn as rows.
                        if (!routine.isCompleted) {
                            Surface(
                                onClick = { onRoutineClick(routine.id) },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 4.dp),
                                shape = RoundedCornerShape(12.dp),
                                color = SoftWhite.copy(alpha = 0.05f)
                            ) {
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(12.dp),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Text(
                                        text = routine.name,
                                        color = SoftWhite.copy(alpha = 0.9f),
                                        style = MaterialTheme.typography.bodyMedium
                                    )
                                    Text(
                                        text = "$duration min",
                                        color = SoftWhite.copy(alpha = 0.6f),
                                        style = MaterialTheme.typography.bodySmall
                                    )
                                }
                            }
                        }
                    }

                    // Message si toutes les routines disponibles sont complétées
                    if (availableRoutines.all { it.isCompleted }) {
                        // Inside this card the list is never empty, so this text appears only when
                        // every fitting routine, not just the three considered above, is
                        // completed.
                        Text(
                            text = "✅ Toutes les routines du jour sont complétées",
                            color = SoftWhite.copy(alpha = 0.5f),
                            fontWeight = FontWeight.Light,
                            textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                            modifier = Modifier.fillMaxWidth(),
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }
        }

        // Shown on every break, whether or not any routine fits.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(
                containerColor = SoftWhite.copy(alpha = 0.05f)
            )
        ) {
            Column(modifier = Modifier.padding(20.dp)) {
                Text(
                    text = "Respirez profondément et étirez-vous.",
                    color = SoftWhite.copy(alpha = 0.7f),
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}
