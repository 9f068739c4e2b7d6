/*
 * Renders a breathing exercise screen driven by UnifiedBreathingViewModel. Its timer-state and
 * breathing-phase flows are collected as Compose state, and its timer events are turned into
 * vibrations. The timer status chooses between the idle view and UnifiedBreathingContent, which
 * handles every other status. BreathingContent stacks a phase card, an animated circle with the
 * time at its centre, the phase indicator, the controls and a tip. Helpers map each phase type to
 * a color, and map the exercise keys "coherence", "478", "box" and "calm" to French titles,
 * subtitles and tips, with a generic fallback for any other key.
 */
package com.example.exercicephone.ui.screens.timer

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Air
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.example.exercicephone.ui.components.KinosDetailHeader
import com.example.exercicephone.ui.components.timer.TimerAction
import com.example.exercicephone.ui.components.timer.TimerControls
import com.example.exercicephone.ui.components.timer.TimerPhaseIndicator
import com.example.exercicephone.ui.components.timer.TimerState
import com.example.exercicephone.ui.components.timer.TimerStatus
import com.example.exercicephone.ui.components.timer.TimerTimeDisplay
import androidx.navigation.NavController
import com.example.exercicephone.viewmodel.HealthViewModel
import kotlinx.coroutines.flow.collectLatest

/** Entry of the "unified_breathing" route: the default exercise, back pops the route. */
@Composable
fun UnifiedBreathingScreen(navController: NavController, viewModel: HealthViewModel) {
    // Neither routineId nor exerciseType is passed here, so the view model is built with a null
    // routine and the "coherence" exercise.
    UnifiedBreathingScreen(onBack = { navController.popBackStack() }, healthViewModel = viewModel)
}

/**
 * Écran unifié pour tous les exercices de respiration
 */
@Composable
fun UnifiedBreathingScreen(
    routineId: String? = null,
    exerciseType: String = "coherence",
    onBack: () -> Unit,
    healthViewModel: HealthViewModel,
    viewModel: UnifiedBreathingViewModel = viewModel(
        factory = viewModelFactory {
            // The factory captures routineId, exerciseType and healthViewModel. viewModel() runs
            // this initializer only when its owner has no instance yet, so changing these
            // arguments later does not rebuild an existing view model.
            initializer {
                UnifiedBreathingViewModel(
                    routineId = routineId,
                    exerciseType = exerciseType,
                    healthViewModel = healthViewModel
                )
            }
        }
    )
) {
    // The State objects are kept undelegated because they are handed to UnifiedBreathingContent as
    // State, and timerState.value feeds the AnimatedContent target.
    val timerState = viewModel.timerState.collectAsState()
    val phaseState = viewModel.breathingPhase.collectAsState()
    val state by timerState
    // The context is read during composition because the LaunchedEffect block below is not
    // composable and cannot read LocalContext itself.
    val context = LocalContext.current

    // Collect timer events
    LaunchedEffect(Unit) {
        // Keyed on Unit, this collector starts once when the screen enters composition and is
        // cancelled when it leaves. collectLatest cancels the handling of an earlier event if a
        // newer one arrives before it finishes.
        viewModel.timerEvents.collectLatest { event ->
            vibrateForTimerEvent(context, event)
        }
    }

    // The transparent container lets whatever lies behind the Scaffold show through. The vertical
    // gradient Box below paints the actual backdrop.
    Scaffold(
        topBar = {
            KinosDetailHeader(
                title = getBreathingTitle(exerciseType),
                icon = Icons.Outlined.Air,
                onBackClick = onBack
            )
        },
        containerColor = Color.Transparent
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        colors = listOf(
                            Color(0xFF1A237E).copy(alpha = 0.1f),
                            Color(0xFF3949AB).copy(alpha = 0.05f)
                        )
                    )
                )
        ) {
            // The target is only the status, so the content transition runs on status changes and
            // not on every timer tick. The enter and exit animations come from
            // UnifiedBreathingTransition.
            AnimatedContent(
                targetState = timerState.value.status,
                modifier = Modifier.fillMaxSize(),
                transitionSpec = UnifiedBreathingTransition,
                label = "content"
            ) { status ->
                when (status) {
                    // The idle branch does not receive the Scaffold padding; only the non-idle
                    // branch is given it.
                    TimerStatus.Idle -> {
                        BreathingIdleContent(
                            exerciseType = exerciseType,
                            onBack = onBack
                        )
                    }

                    // Running and Paused share one layout (the controls switch on the status);
                    // Completed shows the summary.
                    else -> with(
                        UnifiedBreathingContent(onBack, exerciseType, padding, timerState, viewModel, phaseState)
                    ) { Content(status) }
                }
            }
        }
    }
}

/**
 * Contenu principal avec cercle de respiration animé
 */
@Composable
internal fun BreathingContent(
    state: TimerState,
    breathingPhase: BreathingPhase,
    exerciseType: String,
    onAction: (TimerAction) -> Unit,
    modifier: Modifier = Modifier
) {
    // SpaceEvenly spreads the phase card, the circle, the optional phase indicator, the controls
    // and the tip over the available height. When phaseInfo is null or the tip is hidden, the
    // remaining children spread further apart.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.SpaceEvenly
    ) {
        // Instruction de phase (en haut)
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(
                containerColor = getPhaseColor(breathingPhase).copy(alpha = 0.2f)
            )
        ) {
            // The card uses the phase color at 20% alpha behind text in the full phase color, so
            // both follow getPhaseColor when the phase type changes.
            Column(
                modifier = Modifier.padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = breathingPhase.instruction,
                    style = MaterialTheme.typography.headlineMedium,
                    color = getPhaseColor(breathingPhase),
                    fontWeight = FontWeight.Bold
                )

                Spacer(Modifier.height(8.dp))

                // The duration is shown in whole seconds. The same value, multiplied by 1000, sets
                // the length of the circle's scale animation, so the label and the motion stay in
                // step.
                Text(
                    text = "${breathingPhase.duration} secondes",
                    style = MaterialTheme.typography.bodyLarge,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }

        // Cercle animé avec le timer au centre
        Box(
            modifier = Modifier.size(280.dp),
            contentAlignment = Alignment.Center
        ) {
            // Cercle animé de fond
            BreathingCircle(
                phase = breathingPhase,
                progress = state.progress,
                isRunning = state.status == TimerStatus.Running
            )

            // Timer au centre du cercle
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Affichage du temps
                TimerTimeDisplay(
                    currentTime = state.currentTime,
                    status = state.status,
                    color = getPhaseColor(breathingPhase)
                )

                // Compteur de cycles
                if (state.sessionCount > 0) {
                    // The label stays hidden while sessionCount is 0, so the first one shown reads
                    // "Cycle 1".
                    Text(
                        text = "Cycle ${state.sessionCount}",
                        style = MaterialTheme.typography.labelLarge,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.padding(top = 8.dp)
                    )
                }
            }
        }

        // Indicateur de progression des phases
        state.phaseInfo?.let { phaseInfo ->
            TimerPhaseIndicator(
                phaseInfo = phaseInfo,
                modifier = Modifier.padding(vertical = 16.dp)
            )
        }

        // Contrôles du timer
        TimerControls(
            status = state.status,
            config = state.config,
            onAction = onAction,
        )

        // Astuce contextuelle
        AnimatedVisibility(
            visible = state.status == TimerStatus.Idle
        ) {
            // This tip card is visible only while the status is Idle. It fades and expands in and
            // out with AnimatedVisibility's default transitions.
            Card(
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.secondaryContainer.copy(alpha = 0.3f)
                ),
                shape = RoundedCornerShape(12.dp)
            ) {
                Text(
                    text = getBreathingTip(exerciseType),
                    modifier = Modifier.padding(16.dp),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSecondaryContainer
                )
            }
        }
    }
}

/**
 * Cercle de respiration animé
 */
@Composable
private fun BreathingCircle(
    phase: BreathingPhase,
    progress: Float,
    isRunning: Boolean
) {
    // The infinite transition drives the halo pulse independently of the phase. It keeps running
    // for as long as the circle is composed, paused or not.
    val infiniteTransition = rememberInfiniteTransition(label = "breathing")

    // Animation de l'échelle selon la phase
    val scale by animateFloatAsState(
        targetValue = when (phase.type) {
            BreathingPhaseType.INHALE -> 1.2f
            // A hold keeps the circle at the expanded 1.2 when its instruction contains "plein";
            // any other hold stays at the contracted 0.8. For example, an inhale of 4 seconds
            // grows the circle linearly to 1.2 over 4000 ms. A duration of 0 makes the change
            // instant.
            BreathingPhaseType.HOLD -> if (phase.instruction.contains("plein")) 1.2f else 0.8f
            BreathingPhaseType.EXHALE -> 0.8f
        },
        animationSpec = tween(
            durationMillis = phase.duration * 1000,
            easing = LinearEasing
        ),
        label = "scale"
    )

    // Pulse subtil
    val alpha by infiniteTransition.animateFloat(
        initialValue = 0.3f,
        targetValue = 0.6f,
        animationSpec = infiniteRepeatable(
            animation = tween(2000, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "alpha"
    )

    // The computed scale applies only while Running. Any other status snaps the circle to 1f
    // without animation, while the underlying scale animation keeps tracking the phase in the
    // background.
    Box(
        modifier = Modifier
            .size(240.dp)
            .scale(if (isRunning) scale else 1f),
        contentAlignment = Alignment.Center
    ) {
        // Cercle extérieur (halo)
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clip(CircleShape)
                .background(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            getPhaseColor(phase).copy(alpha = alpha),
                            getPhaseColor(phase).copy(alpha = 0.1f)
                        )
                    )
                )
        )

        // Cercle intérieur
        Box(
            modifier = Modifier
                .size(180.dp)
                .clip(CircleShape)
                .background(getPhaseColor(phase).copy(alpha = 0.2f))
        )
    }
}

/**
 * Obtient la couleur selon le type de phase
 */
private fun getPhaseColor(phase: BreathingPhase): Color {
    // The when has no else branch, so it compiles only while it covers every BreathingPhaseType
    // value. The scale mapping in BreathingCircle follows the same rule, so a new phase type needs
    // both updated.
    return when (phase.type) {
        BreathingPhaseType.INHALE -> Color(0xFF4CAF50)
        BreathingPhaseType.HOLD -> Color(0xFFFFC107)
        BreathingPhaseType.EXHALE -> Color(0xFF2196F3)
    }
}

/**
 * Titres selon le type d'exercice
 */
private fun getBreathingTitle(type: String): String = when (type) {
    "coherence" -> "Cohérence cardiaque"
    "478" -> "Respiration 4-7-8"
    "box" -> "Respiration carrée"
    "calm" -> "Respiration calmante"
    else -> "Exercice de respiration"
}

/**
 * The keys are the same as in getBreathingTitle, and an unrecognised exercise type falls back to a
 * generic instruction.
 */
private fun getBreathingSubtitle(type: String): String = when (type) {
    "coherence" -> "5 sec inspire - 5 sec expire"
    "478" -> "4 sec inspire - 7 sec retient - 8 sec expire"
    "box" -> "4-4-4-4"
    "calm" -> "Ralentissez votre respiration"
    else -> "Respirez profondément"
}

/**
 * Each tip is keyed by the same exercise strings as the title. Any other value, including an empty
 * string, gets the generic breathing tip.
 */
internal fun getBreathingTip(type: String): String = when (type) {
    "coherence" -> "💙 Respirez à 6 cycles par minute pour synchroniser votre cœur"
    "478" -> "🌙 Idéal avant de dormir pour calmer l'esprit"
    "box" -> "⬜ Visualisez un carré en suivant votre respiration"
    "calm" -> "🧘 Concentrez-vous sur l'allongement de l'expiration"
    else -> "🌬️ Respirez par le nez, détendez vos épaules"
}

/**
 * Minutes are neither padded nor capped, and seconds are padded to two digits. For example, 125
 * gives minutes 2 and secs 5, producing "2:05", while 3700 produces "61:40".
 */
internal fun formatBreathingDuration(seconds: Int): String {
    val minutes = seconds / 60
    val secs = seconds % 60
    return "${minutes}:${String.format("%02d", secs)}"
}
