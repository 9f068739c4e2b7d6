/*
 * Runs a saved routine as a timed session. The screen looks up the routine by id in
 * HealthViewModel and gets a BaseTimerViewModel from a factory that builds a
 * UnifiedRoutineTimerViewModel. It then collects timerState and shows the routine content for
 * every status except Error. A remembered ToneGenerator beeps on each timerEvents emission, only
 * while the in-screen sound toggle is on and the ringer is in normal mode, and it is released when
 * the screen leaves composition. FlowStateRoutineContent derives total, phase and next-phase
 * figures from phaseInfo, treating even phase indices as exercises and odd ones as rests.
 * FlowStateControls turns the status into buttons that send TimerAction values back through
 * onAction.
 */
package com.example.exercicephone.ui.screens.timer

import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import android.util.Log
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material.icons.outlined.FitnessCenter
import androidx.compose.material.icons.outlined.VolumeOff
import androidx.compose.material.icons.outlined.VolumeUp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavController
import com.example.exercicephone.data.Routine
import com.example.exercicephone.ui.components.KinosDetailHeader
import com.example.exercicephone.ui.components.timer.BaseTimerViewModel
import com.example.exercicephone.ui.components.timer.FlowControlButton
import com.example.exercicephone.ui.components.timer.FlowProgressBar
import com.example.exercicephone.ui.components.timer.FlowStateColors
import com.example.exercicephone.ui.components.timer.FlowTimeDisplay
import com.example.exercicephone.ui.components.timer.NextPhasePreview
import com.example.exercicephone.ui.components.timer.PhaseCard
import com.example.exercicephone.ui.components.timer.TimerAction
import com.example.exercicephone.ui.components.timer.TimerConfig
import com.example.exercicephone.ui.components.timer.TimerState
import com.example.exercicephone.ui.components.timer.TimerStatus
import com.example.exercicephone.viewmodel.HealthViewModel
import kotlinx.coroutines.flow.collectLatest

/**
 * Écran principal du timer de routine avec design FlowState
 *
 * Composants FlowState :
 * - KinosDetailHeader avec design system
 * - Couleurs et typographie cohérentes
 * - Bouton retour selon l'état du timer
 * - Sons de transition entre exercices
 *
 * @param routineId Identifiant de la routine à exécuter
 * @param navController Contrôleur de navigation
 * @param healthViewModel ViewModel principal de l'application
 * @param viewModel ViewModel du timer (créé automatiquement par défaut)
 */
@Composable
fun UnifiedRoutineTimerScreen(
    routineId: String,
    navController: NavController,
    healthViewModel: HealthViewModel,
    viewModel: BaseTimerViewModel = viewModel<UnifiedRoutineTimerViewModel>(
        factory = viewModelFactory {
            // The initializer runs only when the view model store has no instance yet, so
            // routineId and healthViewModel are captured once, at first creation, and later
            // recompositions reuse that instance.
            initializer {
                UnifiedRoutineTimerViewModel(
                    routineId,
                    healthViewModel
                )
            }
        }
    )
) {
    // States
    val timerState by viewModel.timerState.collectAsState()
    // getRoutines() is searched again on every composition, and find returns null when no id
    // matches; a null result sends the user back further down.
    val routine = healthViewModel.getRoutines().find { it.id == routineId }
    val context = LocalContext.current
    
    // LOG UNIVERSEL - S'exécute quand timerState.phaseInfo change
    LaunchedEffect(timerState.phaseInfo) {
        // The effect restarts only when phaseInfo changes by equality, so these logs mark phase
        // transitions rather than every recomposition or tick that leaves phaseInfo equal.
        Log.d("UnifiedRoutineTimerScreen", "═══════════════════════════════════════")
        Log.d("UnifiedRoutineTimerScreen", "📱 SCREEN - État du timer")
        Log.d("UnifiedRoutineTimerScreen", "routineId: '$routineId'")
        Log.d("UnifiedRoutineTimerScreen", "routine trouvée dans screen: ${routine?.name ?: "NULL"}")
        
        // Smart cast on the captured val lets routine.exercises be read without a null check.
        if (routine != null) {
            Log.d("UnifiedRoutineTimerScreen", "  Exercices de la routine:")
            routine.exercises.forEachIndexed { index, ex ->
                Log.d("UnifiedRoutineTimerScreen", "    [$index] ${ex.name}")
            }
        }
        
        Log.d("UnifiedRoutineTimerScreen", "timerState.phaseInfo:")
        // phaseInfo is nullable, so before the timer publishes a phase the index and total print
        // as null.
        Log.d("UnifiedRoutineTimerScreen", "  currentPhase = '${timerState.phaseInfo?.currentPhase ?: "NULL"}'")
        Log.d("UnifiedRoutineTimerScreen", "  currentPhaseIndex = ${timerState.phaseInfo?.currentPhaseIndex}")
        Log.d("UnifiedRoutineTimerScreen", "  totalPhases = ${timerState.phaseInfo?.totalPhases}")
        Log.d("UnifiedRoutineTimerScreen", "═══════════════════════════════════════")
    }

    // ==========================================
    // GESTION DES SONS
    // ==========================================
    // Générateur de son - Créé une seule fois
    val toneGen = remember {
        // The ToneGenerator constructor can throw when the audio system cannot supply a generator.
        // The failure is caught so the screen still works, just silently with a null generator. 80
        // is the volume on ToneGenerator's 0 to 100 scale.
        try {
            ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80)
        } catch (e: Exception) {
            Log.e("UnifiedRoutineTimer", "Erreur création ToneGenerator: ${e.message}")
            null
        }
    }
    
    // Plain remember, not rememberSaveable: the toggle goes back to true whenever this composable
    // is recreated, for example on a configuration change.
    var soundEnabled by remember { mutableStateOf(true) }
    
    // Log à chaque composition pour vérifier si le générateur de son est prêt
    Log.d("UnifiedRoutineTimer", "ToneGen créé: ${toneGen != null}, Son activé: $soundEnabled")
    
    // Gestion de l'absence de routine
    if (routine == null) {
        // Keyed on Unit so popBackStack runs once for this branch instead of on every
        // recomposition. The early return means no event collection, cleanup effect or Scaffold is
        // set up for a missing routine.
        LaunchedEffect(Unit) { 
            navController.popBackStack() 
        }
        return
    }
    
    // Collecter les événements du timer pour les sons
    LaunchedEffect(Unit) {
        // The collector starts once. Because soundEnabled is a delegated State read inside the
        // lambda, each event sees the current toggle value without restarting the effect. The
        // event value itself is ignored, so every emission type produces the same beep.
        viewModel.timerEvents.collectLatest {
            // Bip de transition si le son est activé et le téléphone n'est pas en silencieux
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            // Silent and vibrate ringer modes suppress the beep. If the cast to AudioManager
            // fails, the safe call gives null, the comparison is false, and no tone plays.
            if (soundEnabled && audioManager?.ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                // Plays the proprietary beep tone for 200 ms; with a null generator the call is
                // skipped.
                toneGen?.startTone(ToneGenerator.TONE_PROP_BEEP, 200)
            }
        }
    }
    
    // Nettoyage du générateur de son
    DisposableEffect(Unit) {
        // Releases the generator's native audio resources when the screen leaves composition; the
        // safe call covers the case where creation failed.
        onDispose {
            toneGen?.release()
        }
    }

    // ==========================================
    // UI FlowState
    // ==========================================
    Scaffold(
        topBar = {
            KinosDetailHeader(
                title = routine.name,
                icon = Icons.Outlined.FitnessCenter,
                // Bouton retour selon l'état
                onBackClick = {
                    if (timerState.status is TimerStatus.Running || timerState.status is TimerStatus.Paused) {
                        // timerState is a delegated State, so the click reads the status at the
                        // moment of the click. Only a running or paused session is stopped before
                        // leaving; Idle and Completed just pop the back stack.
                        viewModel.handleAction(TimerAction.Stop)
                    }
                    navController.popBackStack()
                },
                // Bouton de son cliquable
                onActionClick = remember { { soundEnabled = !soundEnabled } },
                actionIcon = if (soundEnabled) 
                    Icons.Outlined.VolumeUp 
                else 
                    Icons.Outlined.VolumeOff,
                actionContentDescription = if (soundEnabled) 
                    "Son activé" 
                else 
                    "Son désactivé"
            )
        },
        containerColor = FlowStateColors.Background
    ) { paddingValues ->
        // Contenu principal avec transitions fluides
        AnimatedContent(
            targetState = timerState.status,
            modifier = Modifier.fillMaxSize(),
            transitionSpec = { fadeIn() togetherWith fadeOut() },
            label = "content"
        ) { timerStatus ->
            when (timerStatus) {
                is TimerStatus.Idle,
                is TimerStatus.Running,
                is TimerStatus.Paused,
                is TimerStatus.Completed -> {
                    // Idle, Running, Paused and Completed all share this content, and
                    // AnimatedContent cross-fades only when the status changes. The Error branch
                    // renders nothing in the body, so the top-bar back button is the only control
                    // left.
                    UnifiedRoutineTimerContent(
                        healthViewModel, routineId,
                        routine = routine,
                        paddingValues = paddingValues,
                        timerState = timerState,
                        navController = navController,
                        viewModel = viewModel
                    )
                }
                is TimerStatus.Error -> {
                    // Aucun contenu affiché en cas d'erreur
                }
            }
        }
    }
}

// ==========================================
// CONTENU ROUTINE FLOWSTATE
// ==========================================

/**
 * Contenu spécifique pour l'exécution de routine
 * Design FlowState complet avec progression et timers
 */
@Composable
internal fun FlowStateRoutineContent(
    state: TimerState,
    routine: Routine,
    onAction: (TimerAction) -> Unit,
    modifier: Modifier = Modifier
) {
    // Total time is all exercise durations plus one rest between each pair of exercises. For
    // example, 3 exercises of 30 s with a 10 s rest give 90 + 2 × 10 = 110. A single exercise adds
    // no rest, and an empty list gives 0.
    val totalTime = routine.exercises.sumOf { it.duration } + 
        (if (routine.exercises.size > 1) routine.restDuration * (routine.exercises.size - 1) else 0)
    
    // The guard avoids dividing by zero for an empty routine. The ratio is not clamped, so
    // elapsedTime above totalTime gives a value over 1.
    val overallProgress = if (totalTime > 0) {
        state.elapsedTime.toFloat() / totalTime.toFloat()
    } else 0f
    
    val phaseInfo = state.phaseInfo
    // The rest check is a case-sensitive substring test on the phase name. A null phaseInfo or
    // name makes the comparison with true false, so the phase is treated as not resting.
    val isResting = phaseInfo?.currentPhase?.contains("Repos") == true
    
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.Start
    ) {
        // Badge de phase
        phaseInfo?.let {
            // currentPhaseIndex is zero-based and shown one-based, so index 0 of 7 reads "Série 1
            // sur 7".
            PhaseCard(
                phaseName = it.currentPhase,
                exerciseProgress = "Série ${it.currentPhaseIndex + 1} sur ${it.totalPhases}",
                exerciseType = when {
                    // Rest takes priority over the keyword checks. The true argument makes the
                    // remaining matches ignore case, and a name matching no keyword passes null as
                    // the type.
                    isResting -> "Repos"
                    it.currentPhase.contains("Pompes", true) || it.currentPhase.contains("Squats", true) -> "Force"
                    it.currentPhase.contains("Course", true) || it.currentPhase.contains("Jumping", true) -> "Cardio"
                    else -> null
                },
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 16.dp)
            )
        }
        
        // Zone principale centrée
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(32.dp))
            
            // Timer actuel
            FlowTimeDisplay(
                timeRemaining = state.currentTime,
                modifier = Modifier.padding(vertical = 16.dp)
            )
            
            // Barre de progression de la phase
            val phaseProgress = if (state.currentTime > 0 && phaseInfo != null) {
                // Calculer la progression basée sur le temps restant vs temps total de la phase
                val phaseDuration = if (isResting) {
                    routine.restDuration
                } else {
                    // The exercise index is the phase index divided by two, since exercises sit on
                    // even phases. For example, phase 4 maps to exercise 2, and a missing exercise
                    // falls back to 30 s. Progress is 1 - remaining / duration, so 12 s left of a
                    // 30 s phase gives 0.6. Zero remaining time or no phaseInfo yields 0.
                    routine.exercises.getOrNull(phaseInfo.currentPhaseIndex / 2)?.duration ?: 30
                }
                1f - (state.currentTime.toFloat() / phaseDuration.toFloat())
            } else 0f
            
            FlowProgressBar(
                progress = phaseProgress,
                modifier = Modifier.padding(vertical = 24.dp),
                isResting = isResting
            )
            
            // Timers secondaires
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.Top
            ) {
                // Temps écoulé
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // elapsedTime comes straight from the timer state and is formatted in whole
                    // seconds.
                    Text(
                        text = formatDuration(state.elapsedTime),
                        style = MaterialTheme.typography.bodyLarge,
                        color = FlowStateColors.TextPrimary,
                        fontWeight = FontWeight.Medium
                    )
                    Text(
                        text = "Écoulé",
                        style = MaterialTheme.typography.bodySmall,
                        color = FlowStateColors.TextSecondary
                    )
                }
                
                // Temps restant total
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Remaining total is the derived routine length minus the elapsed time. For
                    // example, 110 - 45 = 65, which displays as "1min 5s".
                    Text(
                        text = formatDuration(totalTime - state.elapsedTime),
                        style = MaterialTheme.typography.bodyLarge,
                        color = FlowStateColors.TextPrimary,
                        fontWeight = FontWeight.Medium
                    )
                    Text(
                        text = "Restant",
                        style = MaterialTheme.typography.bodySmall,
                        color = FlowStateColors.TextSecondary
                    )
                }
            }
        }
        
        Spacer(modifier = Modifier.height(32.dp))
        
        // Aperçu phase suivante
        if (phaseInfo != null && phaseInfo.currentPhaseIndex < phaseInfo.totalPhases - 1) {
            // From current index 3, the next is 4, which is even, so it is an exercise: 4 / 2 =
            // exercise 2. From current index 2, the next is 3, which is odd, so it is a rest, and
            // the exercise lookup is unused.
            val nextExercise = routine.exercises.getOrNull((phaseInfo.currentPhaseIndex + 1) / 2)
            val isNextResting = (phaseInfo.currentPhaseIndex + 1) % 2 != 0
            
            NextPhasePreview(
                nextPhaseName = if (isNextResting) "Repos" else (nextExercise?.name ?: "Prochain exercice"),
                nextPhaseDuration = if (isNextResting) "${routine.restDuration}s" else "${nextExercise?.duration ?: 30}s",
                modifier = Modifier.padding(horizontal = 24.dp),
                progress = overallProgress
            )
        }
        
        Spacer(modifier = Modifier.weight(1f))
        
        // Contrôles FlowState
        FlowStateControls(
            status = state.status,
            config = state.config,
            onAction = onAction,
            modifier = Modifier.padding(24.dp)
        )
    }
}

/**
 * Contrôles spécialisés FlowState
 */
@Composable
private fun FlowStateControls(
    status: TimerStatus,
    config: TimerConfig,
    onAction: (TimerAction) -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each status maps to its own set of buttons. Completed and Error fall to the else branch
        // and show no controls, so starting again from there depends on other UI.
        when (status) {
            is TimerStatus.Idle -> {
                // remember(onAction) keeps each click lambda stable until a different onAction is
                // passed in, which avoids a new lambda on every recomposition.
                FlowControlButton(
                    onClick = remember(onAction) { { onAction(TimerAction.Start) } },
                    label = "Démarrer",
                    modifier = Modifier.weight(1f),
                    isPrimary = true
                ) {
                    Icon(Icons.Default.PlayArrow, contentDescription = null)
                }
            }
            is TimerStatus.Running -> {
                FlowControlButton(
                    onClick = remember(onAction) { { onAction(TimerAction.Pause) } },
                    label = "Pause",
                    modifier = Modifier.weight(1f),
                    isPrimary = false
                ) {
                    Icon(Icons.Default.Pause, contentDescription = null)
                }
                
                // Skip is offered only while running and only when the timer config allows it;
                // with allowSkip false, Pause fills the row alone.
                if (config.allowSkip) {
                    FlowControlButton(
                        onClick = remember(onAction) { { onAction(TimerAction.Skip) } },
                        label = "Suivant",
                        modifier = Modifier.weight(1f),
                        isPrimary = true
                    ) {
                        Icon(Icons.Default.SkipNext, contentDescription = null)
                    }
                }
            }
            is TimerStatus.Paused -> {
                FlowControlButton(
                    onClick = remember(onAction) { { onAction(TimerAction.Resume) } },
                    label = "Reprendre",
                    modifier = Modifier.weight(1f),
                    isPrimary = true
                ) {
                    Icon(Icons.Default.PlayArrow, contentDescription = null)
                }
                
                FlowControlButton(
                    onClick = remember(onAction) { { onAction(TimerAction.Stop) } },
                    label = "Arrêter",
                    modifier = Modifier.weight(1f),
                    isPrimary = false
                ) {
                    Icon(Icons.Default.Stop, contentDescription = null)
                }
            }
            else -> {
                // Aucun contrôle pour les autres états
            }
        }
    }
}

// ==========================================
// FORMATAGE ET UTILITAIRES
// ==========================================

/**
 * Formate une durée en string lisible
 */
internal fun formatDuration(seconds: Int): String {
    // Integer division splits whole minutes from seconds. For example, 125 gives "2min 5s", 120
    // gives "2min " with a trailing space, and 45 gives "45s". Negative input never has minutes
    // above 0, so -65 prints "-65s".
    val minutes = seconds / 60
    val remainingSeconds = seconds % 60
    
    return when {
        minutes > 0 -> "${minutes}min ${if (remainingSeconds > 0) "${remainingSeconds}s" else ""}"
        else -> "${seconds}s"
    }
}
