/*
 * Runs one exercise timer on screen and keeps a background service in step with it.
 * UnifiedTimerScreen gets a UnifiedTimerViewModel, redraws from its timerState flow, and turns its
 * timerEvents into start, stop and update intents for TimerService. User actions go back to the
 * ViewModel through handleAction. The body switches between TimerMainContent, while the status is
 * not Completed, and TimerSuccessContent, once it is; both lead to the "completion/<exerciseName>"
 * route. Private helpers turn the exercise name and the progress fraction into French instruction
 * and encouragement text.
 */
package com.example.exercicephone.ui.screens.timer

import android.content.Intent
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.Button
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavController
import com.example.exercicephone.ui.components.timer.TimerAction
import com.example.exercicephone.ui.components.timer.TimerControls
import com.example.exercicephone.ui.components.timer.TimerCore
import com.example.exercicephone.ui.components.timer.TimerEvent
import com.example.exercicephone.ui.components.timer.TimerPhaseIndicator
import com.example.exercicephone.ui.components.timer.TimerState
import com.example.exercicephone.ui.components.timer.TimerStatus
import com.example.exercicephone.ui.components.timer.TimerTimeDisplay
import com.example.exercicephone.viewmodel.HealthViewModel
import kotlinx.coroutines.flow.collectLatest

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UnifiedTimerScreen(
    exerciseName: String,
    duration: Int,
    category: String = "physical",
    navController: NavController,
    healthViewModel: HealthViewModel,
    timerViewModel: UnifiedTimerViewModel = viewModel(
        factory = viewModelFactory {
            // viewModel() returns the instance already held by the current ViewModelStoreOwner
            // when one exists, so this initializer runs only the first time. Later recompositions
            // with a different exerciseName, duration or category keep the old ViewModel and its
            // first arguments.
            initializer {
                UnifiedTimerViewModel(
                    exerciseName = exerciseName,
                    duration = duration,
                    category = category,
                    healthViewModel = healthViewModel
                )
            }
        }
    )
) {
    // Each emission of timerState recomposes the screen. The same snapshot feeds the top-bar
    // subtitle, the back-button check and the content switch, so all three agree on the status.
    val state by timerViewModel.timerState.collectAsState()
    // Captured here because the event collector below runs in a coroutine, where composition
    // locals cannot be read.
    val context = LocalContext.current
    
    // Gérer les effets de bord
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) starts this collector once, when the screen enters composition, and
        // cancels it when the screen leaves. The handlers have no suspension points, so
        // collectLatest never cuts one short. Haptic and any other event types are ignored here.
        timerViewModel.timerEvents.collectLatest { event ->
            when (event) {
                is TimerEvent.Haptic -> {
                }
                is TimerEvent.StartService -> {
                    // Démarrer le service foreground
                    val intent = Intent(context, TimerService::class.java)
                    // On Android 8 and later, a service started this way is expected to call
                    // startForeground shortly afterwards, or the system stops it with an error.
                    context.startForegroundService(intent)
                }
                is TimerEvent.StopService -> {
                    // Arrêter le service
                    val intent = Intent(context, TimerService::class.java)
                    // stopService stops the component however many times it was started, because
                    // start requests are not counted.
                    context.stopService(intent)
                }
                is TimerEvent.UpdateService -> {
                    // Mettre à jour le service
                    val intent = Intent(context, TimerService::class.java)
                    // The intent carries no extras. If the service is already running, this only
                    // delivers another onStartCommand call to it. If it is not running, it is
                    // started as an ordinary background service.
                    context.startService(intent)
                }
                else -> {}
            }
        }
    }
    
    // The back arrow in the top bar first sends Pause when the status is Running and then pops the
    // back stack. A running timer is therefore left paused rather than still counting.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Text(
                            exerciseName,
                            style = MaterialTheme.typography.titleLarge,
                            fontWeight = FontWeight.Bold
                        )
                        // Only Running, Paused and Completed add a subtitle line under the
                        // exercise name. Idle, or any other status, shows the name alone.
                        when (state.status) {
                            TimerStatus.Running -> {
                                Text(
                                    "En cours...",
                                    style = MaterialTheme.typography.bodySmall,
                                    color = MaterialTheme.colorScheme.primary
                                )
                            }
                            TimerStatus.Paused -> {
                                Text(
                                    "En pause",
                                    style = MaterialTheme.typography.bodySmall,
                                    color = MaterialTheme.colorScheme.tertiary
                                )
                            }
                            TimerStatus.Completed -> {
                                Text(
                                    "Terminé !",
                                    style = MaterialTheme.typography.bodySmall,
                                    color = MaterialTheme.colorScheme.secondary
                                )
                            }
                            else -> {}
                        }
                    }
                },
                navigationIcon = {
                    IconButton(
                        onClick = {
                            if (state.status == TimerStatus.Running) {
                                // Pause automatique avant de quitter
                                timerViewModel.handleAction(TimerAction.Pause)
                            }
                            navController.popBackStack()
                        }
                    ) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Retour")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surface
                )
            )
        }
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        colors = listOf(
                            MaterialTheme.colorScheme.surface,
                            MaterialTheme.colorScheme.surface.copy(alpha = 0.95f)
                        )
                    )
                )
        ) {
            // Contenu principal selon le statut
            AnimatedContent(
                targetState = state.status,
                modifier = Modifier.fillMaxSize(),
                transitionSpec = {
                    fadeIn() togetherWith fadeOut()
                },
                label = "content"
            ) { status ->
                when (status) {
                    // AnimatedContent keys on the status, so every status change cross-fades. Only
                    // the change to or from Completed swaps between the two bodies; changes among
                    // the other statuses fade between two copies of TimerMainContent.
                    TimerStatus.Completed -> {
                        // Écran de succès
                        TimerSuccessContent(
                            exerciseName = exerciseName,
                            onFinish = {
                                navController.navigate("completion/$exerciseName")
                            },
                            modifier = Modifier.padding(paddingValues)
                        )
                    }
                    else -> {
                        // Interface du timer
                        TimerMainContent(
                            state = state,
                            onAction = { action ->
                                when (action) {
                                    is TimerAction.Finish -> {
                                        // Finish is forwarded to the ViewModel, then navigates.
                                        // Every other action is forwarded unchanged.
                                        timerViewModel.handleAction(action)
                                        // Finish reaches the ViewModel before the navigation call,
                                        // so it can record the result first. navigate pushes the
                                        // completion route on top, which keeps this timer screen
                                        // in the back stack underneath.
                                        navController.navigate("completion/$exerciseName")
                                    }
                                    else -> timerViewModel.handleAction(action)
                                }
                            },
                            modifier = Modifier.padding(paddingValues)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Lays out, from top to bottom in a scrolling column: an optional instruction card, a 280 dp dial
 * with the time in its centre, the circuit phase indicator, the controls and a motivational tip.
 * onAction is passed to TimerControls unchanged, so the screen-level Finish handling still
 * applies.
 */
@Composable
private fun TimerMainContent(
    state: TimerState,
    onAction: (TimerAction) -> Unit,
    modifier: Modifier = Modifier
) {
    // Padding is applied before verticalScroll, so the 24 dp inset stays fixed while the content
    // scrolls inside it.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(24.dp)
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.SpaceEvenly
    ) {
        // Instructions contextuelles
        AnimatedVisibility(
            visible = state.status == TimerStatus.Idle || state.config.subtitle != null,
            enter = fadeIn() + expandVertically(),
            exit = fadeOut() + shrinkVertically()
        ) {
            // The card is visible while Idle, or at any status if config.subtitle is non-null. Its
            // text is built only from config.title and the status, never from the subtitle.
            InstructionCard(
                exerciseName = state.config.title,
                status = state.status
            )
        }
        
        // Timer principal
        Box(
            modifier = Modifier
                .size(280.dp)
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            // Cercle de progression
            TimerCore(
                state = state,
                onEvent = { event ->
                    when (event) {
                        is TimerEvent.Haptic -> {
                            // Gérer le feedback haptique si nécessaire
                        }
                        else -> {}
                    }
                }
            )
            
            // Informations centrales
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Affichage du temps
                TimerTimeDisplay(
                    currentTime = state.currentTime,
                    status = state.status
                )
                
                // Indicateur de pause si applicable
                AnimatedVisibility(visible = state.status == TimerStatus.Paused) {
                    // Drawn beneath the time only while Paused, animating in on pause and out on
                    // resume.
                    PauseIndicator()
                }
            }
        }
        
        // Indicateur de phase pour les circuits
        state.phaseInfo?.let { phaseInfo ->
            TimerPhaseIndicator(
                phaseInfo = phaseInfo,
                modifier = Modifier.padding(vertical = 16.dp)
            )
        }
        
        // Contrôles
        TimerControls(
            status = state.status,
            config = state.config,
            onAction = onAction,
            modifier = Modifier.padding(top = 24.dp)
        )
        
        // Encouragement motivant
        AnimatedVisibility(
            visible = state.status == TimerStatus.Running && state.currentTime > 10
        ) {
            // Shown only while Running and currentTime is above 10. For example, currentTime 8
            // hides it, and so does any Paused state. The units of currentTime come from
            // TimerState.
            MotivationalTip(
                exerciseName = state.config.title,
                progress = state.progress
            )
        }
    }
}

/**
 * Shows one line from getInstructions on a translucent primary-container card that fills the
 * width.
 */
@Composable
private fun InstructionCard(
    exerciseName: String,
    status: TimerStatus
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.3f)
        )
    ) {
        Text(
            text = getInstructions(exerciseName, status),
            modifier = Modifier.padding(20.dp),
            style = MaterialTheme.typography.bodyLarge,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * The message depends only on progress; exerciseName is passed through to getMotivationalMessage,
 * which does not read it.
 */
@Composable
private fun MotivationalTip(
    exerciseName: String,
    progress: Float
) {
    Card(
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.secondaryContainer.copy(alpha = 0.5f)
        )
    ) {
        Text(
            text = getMotivationalMessage(exerciseName, progress),
            modifier = Modifier.padding(16.dp),
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Returns during-exercise text for every status except Idle, including Paused and Completed, and
 * preparation text for Idle. Inside each branch the first case-sensitive substring match in the
 * listed order wins. For example, "Méditation guidée" while Running gives "Concentrez-vous sur
 * votre respiration". A name containing both "Pompes" and "Squats" gets the Pompes text.
 */
private fun getInstructions(exerciseName: String, status: TimerStatus): String {
    return when {
        // Checking for non-Idle first means a name with no keyword still gets the generic running
        // text, even while paused.
        status != TimerStatus.Idle -> {
            // Instructions pendant l'exercice
            when {
                exerciseName.contains("Méditation") -> "Concentrez-vous sur votre respiration"
                exerciseName.contains("Journal") -> "Laissez vos pensées s'exprimer librement"
                exerciseName.contains("Body scan") -> "Parcourez chaque partie de votre corps"
                exerciseName.contains("Étirements") -> "Maintenez chaque position avec douceur"
                exerciseName.contains("Pompes") -> "Gardez une bonne forme"
                exerciseName.contains("Squats") -> "Descendez et remontez en contrôle"
                exerciseName.contains("Marche") -> "Maintenez un rythme confortable"
                else -> "Restez concentré sur l'exercice"
            }
        }
        else -> {
            // Instructions avant de commencer
            when {
                exerciseName.contains("Méditation") -> "🧘 Trouvez un endroit calme et confortable"
                exerciseName.contains("Journal") -> "📝 Préparez votre carnet et votre stylo"
                exerciseName.contains("Body scan") -> "🌟 Allongez-vous confortablement"
                exerciseName.contains("Étirements") -> "🤸 Échauffez-vous légèrement"
                exerciseName.contains("Pompes") -> "💪 Position de départ : planche"
                exerciseName.contains("Squats") -> "🦵 Pieds à largeur d'épaules"
                exerciseName.contains("Marche") -> "🚶 Chaussures confortables recommandées"
                else -> "Préparez-vous à commencer"
            }
        }
    }
}

/**
 * Picks a band by strict less-than thresholds at 0.25, 0.5, 0.75 and 0.9. For example, progress
 * 0.5 fails the 0.5 test and gives "Plus que quelques instants". Progress 0.9 or above, and NaN,
 * where every comparison is false, fall to the last message.
 */
private fun getMotivationalMessage(exerciseName: String, progress: Float): String {
    return when {
        progress < 0.25f -> "Excellent début ! Continuez 💪"
        progress < 0.5f -> "Vous êtes à mi-chemin ! 🎯"
        progress < 0.75f -> "Plus que quelques instants ! ⭐"
        progress < 0.9f -> "Dernière ligne droite ! 🏁"
        else -> "Presque terminé, bravo ! 🎉"
    }
}

// Shown once the timer is completed; onFinish leaves the screen.
@Composable
private fun TimerSuccessContent(exerciseName: String, onFinish: () -> Unit, modifier: Modifier = Modifier) {
    // The caller's modifier carries the Scaffold padding, and the column adds its own 24 dp inside
    // it before centring the content.
    Column(
        modifier = modifier.fillMaxSize().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text("🎉", fontSize = 64.sp)
        Text("Bravo !", style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
        Text(exerciseName, style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(24.dp))
        // In UnifiedTimerScreen, onFinish navigates to "completion/<exerciseName>". The screen
        // sends no Finish action to the ViewModel on this path.
        Button(onClick = onFinish) { Text("Terminer") }
    }
}

/**
 * Same text and tertiary colour as the top-bar subtitle for Paused, in a smaller label style for
 * the centre of the dial.
 */
@Composable
private fun PauseIndicator() {
    Text("En pause", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.tertiary)
}
