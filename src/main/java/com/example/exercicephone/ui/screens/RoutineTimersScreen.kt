/*
 * Runs timed workouts from a routine or a custom session, and one exercise on its own. The route
 * wrappers read navigation arguments and call RoutineTimerScreen. That screen finds the routine or
 * session and hands its exercises to SimpleTimerScreen, passing a completion callback.
 * SimpleTimerScreen keeps the whole timer in remembered state. One LaunchedEffect ticks once per
 * second and moves through exercise and rest phases. Sound, vibration, partial-progress saving and
 * the finish screen all react to that state. The formatTime helper at the end renders every
 * duration shown.
 */
package com.example.exercicephone.ui.screens

import android.app.Activity
import android.content.Context
import android.media.AudioManager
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeOff
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.exercicephone.data.Exercise
import com.example.exercicephone.data.models.StreakResult
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.components.timer.FlowControlButton
import com.example.exercicephone.ui.components.timer.FlowProgressBar
import com.example.exercicephone.ui.components.timer.FlowTimeDisplay
import com.example.exercicephone.ui.components.timer.NextPhasePreview
import com.example.exercicephone.ui.components.timer.PhaseCard
import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.ui.theme.BackgroundDarkEnd
import com.example.exercicephone.ui.theme.GlowSuccess
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundVariant
import com.example.exercicephone.utils.VibrationManager
import com.example.exercicephone.viewmodel.HealthViewModel
import kotlinx.coroutines.launch

// The "routine_timers" route: the routines list, whose cards start each routine's timer.
@Composable
fun RoutineTimersScreen(navController: NavController, viewModel: HealthViewModel) {
    // Adds nothing of its own; the list screen owns navigation to each routine's timer.
    RoutinesListScreen(navController = navController, viewModel = viewModel)
}

// The "routineTimer/{routineId}?fromFocusBreak={fromFocusBreak}" route.
@Composable
fun RoutineTimerScreen(viewModel: HealthViewModel, navController: NavController) {
    // Arguments are read from whatever entry is on top of the back stack when this composes. A
    // missing id becomes an empty string, which matches no routine or session, so the overload
    // below shows its error text. A missing flag becomes false.
    val args = navController.currentBackStackEntry?.arguments
    RoutineTimerScreen(
        routineId = args?.getString("routineId") ?: "",
        navController = navController,
        viewModel = viewModel,
        fromFocusBreak = args?.getBoolean("fromFocusBreak") ?: false
    )
}

// The "simpleTimer/{exerciseName}/{duration}" route: one exercise timed alone.
@Composable
fun SimpleTimerScreen(navController: NavController, viewModel: HealthViewModel) {
    // A missing duration argument falls back to 30 seconds, and a missing name to an empty string.
    val args = navController.currentBackStackEntry?.arguments
    val name = args?.getString("exerciseName") ?: ""
    // Wraps the single exercise in a one-item list with rest 0. The phase logic therefore goes
    // straight from the end of that exercise to the finish. The empty onComplete means nothing is
    // recorded on completion.
    SimpleTimerScreen(
        name = name,
        exercises = listOf(Exercise(name, args?.getInt("duration") ?: 30, "⏱️", "physical")),
        restDuration = 0,
        navController = navController,
        viewModel = viewModel,
        onComplete = {}
    )
}

/**
 * Routines and custom sessions share one id space here. Routines are searched first, so a routine
 * wins if both lists hold the same id.
 */
@Composable
fun RoutineTimerScreen(
    routineId: String,
    navController: NavController,
    viewModel: HealthViewModel,
    fromFocusBreak: Boolean = false
) {
    // Set only by the routine branch's completion callback. Sessions never produce a streak
    // result.
    var streakResult by remember { mutableStateOf<StreakResult?>(null) }
    var showStreakCelebration by remember { mutableStateOf(false) }

    // Chercher la routine ou la session
    val routine = viewModel.getRoutines().find { it.id == routineId }
    // Both lists are fetched again from the view model on every recomposition. They are not
    // remembered.
    val session = viewModel.getCustomSessions().find { it.id == routineId }

    // The Box lets the celebration effect below sit in the same composition as the timer without
    // changing its layout.
    androidx.compose.foundation.layout.Box(modifier = Modifier.fillMaxSize()) {
        when {
            // Completing a routine stores the streak result from completeRoutine and arms the
            // celebration flag. The milestone check below decides whether anything visible or
            // tactile happens.
            routine != null -> {
                SimpleTimerScreen(
                    name = routine.name,
                    exercises = routine.exercises,
                    restDuration = routine.restDuration,
                    navController = navController,
                    viewModel = viewModel,
                    onComplete = {
                        streakResult = viewModel.completeRoutine(routineId)
                        showStreakCelebration = true
                    },
                    fromFocusBreak = fromFocusBreak
                )
            }

            // Completing a session instead saves a copy with usageCount one higher and lastUsed
            // set to the current time. No streak is computed.
            session != null -> {
                SimpleTimerScreen(
                    name = session.name,
                    exercises = session.exercises,
                    restDuration = session.restDuration,
                    navController = navController,
                    viewModel = viewModel,
                    onComplete = {
                        // Mettre à jour le compteur d'utilisation pour les sessions
                        val updatedSession = session.copy(
                            usageCount = session.usageCount + 1,
                            lastUsed = System.currentTimeMillis()
                        )
                        viewModel.saveCustomSession(updatedSession)
                    },
                    fromFocusBreak = fromFocusBreak
                )
            }

            else -> {
                // Reached when routineId matches neither list, for example the empty id from a
                // missing argument.
                Text("Erreur: Routine/Session introuvable")
            }
        }

        // Célébration de streak
        streakResult?.let { result ->
            if (showStreakCelebration && result.isMilestone) {
                // Keyed on Unit, so it runs once each time this branch enters composition. Setting
                // the flag to false at the end removes the branch, so the success vibration fires
                // once per completion.
                LaunchedEffect(Unit) {
                    val vibrationManager = VibrationManager(navController.context)
                    // Maps the stored intensity string to the enum. Any unknown or absent value
                    // falls back to MEDIUM. The same mapping appears again in SimpleTimerScreen.
                    val intensity = when (viewModel.getVibrationIntensity()) {
                        "LIGHT" -> VibrationManager.VibrationIntensity.LIGHT
                        "MEDIUM" -> VibrationManager.VibrationIntensity.MEDIUM
                        "STRONG" -> VibrationManager.VibrationIntensity.STRONG
                        "CUSTOM" -> VibrationManager.VibrationIntensity.CUSTOM
                        else -> VibrationManager.VibrationIntensity.MEDIUM
                    }
                    vibrationManager.vibrate(
                        VibrationManager.VibrationType.SUCCESS,
                        intensity,
                        viewModel.getVibrationCustomAmplitude()
                    )
                    // Clearing the flag leaves streakResult set. The effect therefore cannot fire
                    // again unless the flag is re-armed by another completion.
                    showStreakCelebration = false
                }
            }
        }
    }
}

// Écran de timer simple
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SimpleTimerScreen(
    name: String,
    exercises: List<Exercise>,
    restDuration: Int,
    navController: NavController,
    viewModel: HealthViewModel,
    onComplete: () -> Unit,
    fromFocusBreak: Boolean = false
) {
    val context = LocalContext.current

    // État du timer
    val currentExerciseIndex = remember { mutableStateOf(0) }
    // All timer state is remembered without keys, so it is created on first composition and kept
    // across recompositions. The first phase starts at the first exercise's duration, or at 30
    // seconds when the list is empty.
    val timeLeft = remember { mutableStateOf(exercises.firstOrNull()?.duration ?: 30) }
    // The timer starts paused. Nothing ticks until the primary button sets this true.
    val isRunning = remember { mutableStateOf(false) }
    // Once true, the Scaffold shows the finish card instead of the timer. It also blocks a second
    // finishExercise from the tick effect.
    val isFinished = remember { mutableStateOf(false) }
    // True only during a rest between two exercises. While it is true, currentExerciseIndex still
    // points at the exercise just completed.
    val isResting = remember { mutableStateOf(false) }
    // Counts only seconds actually ticked. Time skipped with the next button is never added, so
    // the partial record and the stopwatch on the finish card reflect real elapsed ticks.
    val totalElapsedTime = remember { mutableStateOf(0) }
    // Starts from the saved preference. The top-bar button flips only this local value, and
    // playSound checks it on every call.
    val soundEnabled = remember { mutableStateOf(viewModel.isSoundEnabled()) }
    // Read once. A change to the preference while the screen is open has no effect until it is
    // recreated.
    val timerSoundType = remember { viewModel.getTimerSoundType() }

    // Journalisation des volumes système
    val audioManager =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    // Keyed on Unit, so the volumes and ringer mode are logged once when the screen first
    // composes.
    LaunchedEffect(Unit) {
        val currentVolume =
            audioManager.getStreamVolume(android.media.AudioManager.STREAM_NOTIFICATION)
        val maxVolume =
            audioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_NOTIFICATION)
        val musicVolume = audioManager.getStreamVolume(android.media.AudioManager.STREAM_MUSIC)
        val alarmVolume = audioManager.getStreamVolume(android.media.AudioManager.STREAM_ALARM)
        android.util.Log.d(
            "RoutineTimer",
            "Volumes - Notif: $currentVolume/$maxVolume, Music: $musicVolume, Alarm: $alarmVolume"
        )
        android.util.Log.d(
            "RoutineTimer",
            "Ringer Mode: ${audioManager.ringerMode} (2=Normal, 1=Vibrate, 0=Silent)"
        )
    }

    // Runs on every recomposition, which happens at least once per tick while the timer runs.
    android.util.Log.d("RoutineTimer", "Sound enabled: ${soundEnabled.value}")

    // Données
    val currentExercise =
        if (currentExerciseIndex.value < exercises.size) exercises[currentExerciseIndex.value] else null

    // Calculs pour le design Flow
    val totalDuration =
        if (isResting.value) restDuration else currentExercise?.duration ?: 30

    // Calcul du progrès (basé sur le temps écoulé)
    val elapsed = totalDuration - timeLeft.value
    // Progress is the fraction of the current phase already elapsed. Example: a 15-second rest
    // with timeLeft 5 gives elapsed 10 and progress 10/15, about 0.67. The clamp keeps the bar
    // within 0 to 1 even if timeLeft exceeds the phase length.
    val progress = if (totalDuration > 0) {
        (elapsed.toFloat() / totalDuration.toFloat()).coerceIn(0f, 1f)
    } else {
        // A zero-length phase would divide by zero, so it shows an empty bar instead.
        0f
    }

    // Vibration manager
    val vibrationManager = remember { VibrationManager(context) }
    // Intensity and amplitude are read once per screen instance, like the sound type. Unknown
    // strings become MEDIUM.
    val vibrationIntensity =
        remember {
            when (viewModel.getVibrationIntensity()) {
                "LIGHT" -> VibrationManager.VibrationIntensity.LIGHT
                "MEDIUM" -> VibrationManager.VibrationIntensity.MEDIUM
                "STRONG" -> VibrationManager.VibrationIntensity.STRONG
                "CUSTOM" -> VibrationManager.VibrationIntensity.CUSTOM
                else -> VibrationManager.VibrationIntensity.MEDIUM
            }
        }
    val customAmplitude = remember { viewModel.getVibrationCustomAmplitude() }

    // Fonction pour jouer le son du timer
    fun playSound(soundType: String) {
        // The local toggle gates every sound, including the countdown beeps and the double finish
        // beep.
        if (!soundEnabled.value) {
            android.util.Log.d("RoutineTimer", "Son désactivé par l'utilisateur")
            return
        }
        try {
            // The NOTIFICATION type plays the system default notification sound through a
            // MediaPlayer at 30% volume. Any other type uses a ToneGenerator.
            if (soundType == "NOTIFICATION") {
                // Utiliser le son de notification système
                val notificationUri =
                    android.provider.Settings.System.DEFAULT_NOTIFICATION_URI
                // create can return null, for example when the URI cannot be opened, so playback
                // is attempted only for a non-null player. Each player releases itself when
                // playback completes.
                val mediaPlayer =
                    android.media.MediaPlayer.create(
                        context,
                        notificationUri
                    )
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(0.3f, 0.3f)
                    mediaPlayer.start()
                    mediaPlayer.setOnCompletionListener { mp -> mp.release() }
                }
            } else {
                // Utiliser ToneGenerator
                val toneGen =
                    android.media.ToneGenerator(
                        android.media.AudioManager.STREAM_MUSIC,
                        android.media.ToneGenerator.MAX_VOLUME
                    )
                // Each call builds a new generator on the music stream at maximum volume. Tones
                // last 100 to 200 ms depending on the type. Unrecognised type strings fall back to
                // the plain beep.
                when (soundType) {
                    "BEEP" -> {
                        toneGen.startTone(
                            android.media.ToneGenerator.TONE_PROP_BEEP,
                            150
                        )
                    }

                    "DING" -> {
                        toneGen.startTone(
                            93,
                            200
                        )
                    }

                    "BEEP2" -> {
                        toneGen.startTone(
                            android.media.ToneGenerator.TONE_PROP_BEEP2,
                            150
                        )
                    }

                    "CLICK" -> {
                        toneGen.startTone(
                            android.media.ToneGenerator.TONE_PROP_ACK,
                            100
                        )
                    }

                    else -> {
                        toneGen.startTone(
                            android.media.ToneGenerator.TONE_PROP_BEEP,
                            150
                        )
                    }
                }
                // The generator is released 300 ms later on the main looper. That is longer than
                // the longest tone started here, which is 200 ms.
                android.os.Handler(android.os.Looper.getMainLooper())
                    .postDelayed({ toneGen.release() }, 300)
            }
            android.util.Log.d("RoutineTimer", "Son joué: $soundType")
        } catch (e: Exception) {
            // Any exception from either sound path falls through to a single 200 ms vibration at
            // the default amplitude. This fallback uses the platform vibrator directly and does
            // not consult isVibrationEnabled.
            android.util.Log.e("RoutineTimer", "Erreur lecture son: ${e.message}")
            // Fallback: utiliser la vibration
            try {
                // From Android 12 (API level S) the vibrator comes from VibratorManager. Older
                // versions use the older VIBRATOR_SERVICE lookup.
                val vibrator = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                    val vibratorManager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as android.os.VibratorManager
                    vibratorManager.defaultVibrator
                } else {
                    @Suppress("DEPRECATION")
                    context.getSystemService(Context.VIBRATOR_SERVICE) as android.os.Vibrator
                }
                // A failure here is only logged, so playSound never throws to its caller.
                vibrator.vibrate(android.os.VibrationEffect.createOneShot(200, android.os.VibrationEffect.DEFAULT_AMPLITUDE))
            } catch (e2: Exception) {
                android.util.Log.e("RoutineTimer", "Erreur vibration fallback: ${e2.message}")
            }
        }
    }

    // Fonction helper pour vibrations (seulement si activées)
    fun vibrate(type: VibrationManager.VibrationType = VibrationManager.VibrationType.WARNING) {
        // The vibration setting is read from the view model on each call rather than remembered.
        // Toggling it elsewhere takes effect at the next vibration.
        if (!viewModel.isVibrationEnabled()) return
        vibrationManager.vibrate(type, vibrationIntensity, customAmplitude)
    }

    // Fonction pour terminer l'exercice
    fun finishExercise() {
        // Flipping isFinished swaps the UI to the finish card. Clearing isRunning stops the tick
        // effect from starting another delay.
        isFinished.value = true
        isRunning.value = false
        android.util.Log.d("RoutineTimer", "Routine terminée!")
        vibrate(VibrationManager.VibrationType.ROUTINE_COMPLETE)
        // Plays the sound twice: once now and once 500 ms later from a separate coroutine, giving
        // the double end beep.
        playSound(timerSoundType)
        // Double bip de fin
        kotlinx.coroutines.GlobalScope.launch {
            kotlinx.coroutines.delay(500)
            playSound(timerSoundType)
        }
        // The callback runs last, after the state is already final. For a routine, it stores the
        // streak result and arms the celebration.
        onComplete()
    }

    // Sauvegarder la progression partielle avant de quitter
    fun saveAndExit() {
        // Something is recorded only if at least one second was ticked and the routine was not
        // finished. A completed routine is recorded through onComplete instead, and leaving before
        // starting records nothing.
        if (totalElapsedTime.value > 0 && !isFinished.value) {
            // Example while not resting: at index 2 of 5 exercises the record reads "2" plus one,
            // shown as 3/5. While resting, the raw index is used.
            val completedExercises =
                if (isResting.value) currentExerciseIndex.value else currentExerciseIndex.value + 1
            val partialName = "$name (partiel: ${completedExercises}/${exercises.size} exercices)"
            // The activity gets the partial name and the ticked seconds. Its category comes from
            // the first exercise and defaults to "physical" when the list is empty.
            viewModel.recordActivity(
                partialName,
                totalElapsedTime.value,
                exercises.firstOrNull()?.category ?: "physical"
            )
        }
        // When started from a focus break, everything above the "focusTimer" destination is popped
        // so that screen is shown again. Otherwise only this screen is popped.
        if (fromFocusBreak) {
            // Retourner au FocusTimerScreen
            navController.popBackStack("focusTimer", inclusive = false)
        } else {
            navController.popBackStack()
        }
    }

    // Logique du timer
    LaunchedEffect(isRunning.value, timeLeft.value, isResting.value) {
        // The three keys drive the whole timer. Each tick changes timeLeft, which cancels and
        // relaunches this effect, so the effect body never loops itself. Pausing changes
        // isRunning, which cancels the pending delay, so the unfinished second is lost rather than
        // counted.
        if (isRunning.value && timeLeft.value > 0) {
            // The countdown value changes only after a full second of running. Resuming always
            // waits a fresh full second.
            kotlinx.coroutines.delay(1000)
            // Decrementing timeLeft relaunches the effect. When it reaches 0, the relaunch falls
            // into the transition branch below with no extra delay.
            timeLeft.value--
            totalElapsedTime.value++

            // Countdown vibrations (3, 2, 1) - Seulement si vibrations activées et dans les derniers secondes
            // Countdown sonore et vibrations critiques
            if (timeLeft.value in 1..3) {
                // Checked after the decrement, so the cue fires as the display shows 3, 2 and 1.
                // It does not fire at 0, where the phase-end cue takes over.
                android.util.Log.d("RoutineTimer", "Countdown: ${timeLeft.value} secondes")
                // Vibration courte pour le countdown
                vibrate(VibrationManager.VibrationType.COUNTDOWN)
                // Son de countdown
                playSound(timerSoundType)
            }
        } else if (timeLeft.value == 0 && !isFinished.value && isRunning.value) {
            // Fin du timer
            if (isResting.value) {
                // Fin du repos, passer à l'exercice suivant
                android.util.Log.d("RoutineTimer", "Fin du repos")
                vibrate(VibrationManager.VibrationType.REST_END)
                playSound(timerSoundType)
                // Leaving rest moves the index to the next exercise. Rest is entered only when a
                // later exercise exists, so the next line's index check normally finds one.
                isResting.value = false
                // A rest follows exercise i, so ending it starts exercise i+1.
                currentExerciseIndex.value++

                if (currentExerciseIndex.value < exercises.size) {
                    // Setting a new timeLeft relaunches the effect. Because isRunning is still
                    // true, ticking continues straight into the next phase.
                    timeLeft.value = exercises[currentExerciseIndex.value].duration
                } else {
                    // Routine terminée
                    finishExercise()
                }
            } else {
                // Fin de l'exercice
                android.util.Log.d("RoutineTimer", "Fin de l'exercice")
                vibrate(VibrationManager.VibrationType.EXERCISE_END)
                playSound(timerSoundType)

                // After an exercise, a rest is inserted only if another exercise follows and
                // restDuration is positive. Otherwise the timer jumps straight to the next
                // exercise or finishes. Example with 3 exercises and rest 10: ex0, rest, ex1,
                // rest, ex2, then finish.
                if (currentExerciseIndex.value < exercises.size - 1 && restDuration > 0) {
                    // Passer au repos
                    isResting.value = true
                    // Setting the rest length both starts the rest and relaunches the effect to
                    // tick it.
                    timeLeft.value = restDuration
                } else if (currentExerciseIndex.value < exercises.size - 1) {
                    // Passer directement à l'exercice suivant
                    currentExerciseIndex.value++
                    timeLeft.value = exercises[currentExerciseIndex.value].duration
                } else {
                    // Routine terminée
                    finishExercise()
                }
            }
        }
    }


    // Garder l'écran allumé
    DisposableEffect(Unit) {
        // The keep-screen-on flag is set only when the context is an Activity. Otherwise nothing
        // is set or cleared.
        val activity = context as? Activity
        val window = activity?.window
        window?.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Clears the flag when the timer leaves composition, including the switch away by
        // navigation.
        onDispose {
            window?.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    // UI
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = {
                    Text(
                        "Séance en cours",
                        fontWeight = FontWeight.SemiBold
                    )
                },
                navigationIcon = {
                    IconButton(
                        onClick = {
                            saveAndExit()
                        },
                        modifier = Modifier
                            .minimumInteractiveComponentSize()
                            .semantics { contentDescription = "Retour" }
                    ) {
                        Icon(
                            imageVector = Icons.Default.ArrowBack,
                            contentDescription = null,
                            tint = MaterialTheme.colorScheme.onSurface
                        )
                    }
                },
                actions = {
                    // Bouton son
                    Row(modifier = Modifier.padding(end = 8.dp)) {
                        // Only the local soundEnabled state is flipped here. The preference in the
                        // view model is not written.
                        IconButton(onClick = {
                            soundEnabled.value = !soundEnabled.value
                        }) {
                            Icon(
                                imageVector = if (soundEnabled.value)
                                    Icons.AutoMirrored.Filled.VolumeUp else Icons.AutoMirrored.Filled.VolumeOff,
                                contentDescription = if (soundEnabled.value)
                                    "Sound enabled" else "Sound disabled",
                                tint = if (soundEnabled.value)
                                    MaterialTheme.colorScheme.primary
                                else
                                    MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                    }
                },
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                    containerColor = Color.Transparent
                )
            )
        },
        containerColor = Color.Transparent
    ) { paddingValues ->
        if (!isFinished.value) {
            // --- CONTENU PRINCIPAL (Design Flow) ---
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            listOf(BackgroundDark, BackgroundDarkEnd)
                        )
                    )
                    .padding(paddingValues)
                    .graphicsLayer { clip = false }
            ) {
                // 1. Carte de Phase (En haut)
                PhaseCard(
                    phaseName = if (isResting.value) "Repos" else currentExercise?.name ?: "",
                    exerciseProgress = if (isResting.value) {
                        "Entre les exercices"
                    } else {
                        "Série ${currentExerciseIndex.value + 1} sur ${exercises.size}"
                    },
                    exerciseType = if (isResting.value) {
                        "Repos"
                    } else {
                        // The type label comes from keywords in the exercise name, ignoring case.
                        // "Pompes" or "Squats" gives "Force", and "Course" or "Jumping" gives
                        // "Cardio". Any other name gives null.
                        currentExercise?.name?.let { name ->
                            when {
                                name.contains("Pompes", ignoreCase = true) || name.contains(
                                    "Squats",
                                    ignoreCase = true
                                ) -> "Force"

                                name.contains("Course", ignoreCase = true) || name.contains(
                                    "Jumping",
                                    ignoreCase = true
                                ) -> "Cardio"

                                else -> null
                            }
                        }
                    },
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(horizontal = 24.dp, vertical = 16.dp)
                )

                // 2. Contenu Central (Chrono et Progression)
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.Center)
                        .padding(horizontal = 24.dp)
                        .graphicsLayer { clip = false },
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Timer
                    FlowTimeDisplay(
                        timeRemaining = timeLeft.value,
                        modifier = Modifier.padding(vertical = 8.dp)
                    )

                    // Barre de Progression
                    FlowProgressBar(
                        progress = progress,
                        modifier = Modifier.padding(vertical = 16.dp),
                        isResting = isResting.value
                    )

                    // Stats en bas
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 8.dp),
                        horizontalArrangement = Arrangement.SpaceAround,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Temps écoulé
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            // Shows ticked seconds only, so skipped time does not appear here.
                            Text(
                                text = formatTime(totalElapsedTime.value),
                                color = OnBackgroundDark,
                                style = MaterialTheme.typography.bodyLarge,
                                fontWeight = FontWeight.Medium
                            )
                            Text(
                                text = "Écoulé",
                                color = OnBackgroundVariant,
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                        // Temps restant (estimé)
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            // The estimate adds the durations of the exercises not yet finished.
                            // While resting, these start after the current index. Otherwise they
                            // include the current exercise.
                            val remainingExercises =
                                exercises.subList(
                                    if (isResting.value) currentExerciseIndex.value + 1 else currentExerciseIndex.value,
                                    exercises.size
                                ).sumOf { it.duration }
                            // Counts one rest after every exercise but the current one's last.
                            // This uses restDuration even when it is 0, in which case no rest time
                            // is added.
                            val remainingRests = if (currentExerciseIndex.value < exercises.size - 1) {
                                (exercises.size - currentExerciseIndex.value - 1) * restDuration
                            } else 0
                            // This is the time already elapsed in the current phase, subtracted
                            // from the totals above. Example: durations 30, 20 and 40 with rest
                            // 10, at index 1 with timeLeft 15. That gives 60 + 10 − 5 = 65, which
                            // is 15 + 10 + 40.
                            val currentRemaining = totalDuration - timeLeft.value
                            // During a rest the same formula holds. Example: at index 0 resting
                            // with timeLeft 4, it gives 60 + 20 − 6 = 74, which is 4 + 10 + 20 +
                            // 10 + 40.
                            val totalRemaining = remainingExercises + remainingRests - currentRemaining

                            Text(
                                text = formatTime(totalRemaining),
                                color = OnBackgroundDark,
                                style = MaterialTheme.typography.bodyLarge,
                                fontWeight = FontWeight.Medium
                            )
                            Text(
                                text = "Restant",
                                color = OnBackgroundVariant,
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }

                    // Preview prochaine phase (si pas dernière série ou si au repos)
                    if (currentExerciseIndex.value + 1 < exercises.size ||
                        (isResting.value && currentExerciseIndex.value < exercises.size)
                    ) {
                        // A preview is shown only while an exercise exists after the current
                        // index.
                        val nextExercise = exercises.getOrNull(currentExerciseIndex.value + 1)
                        if (nextExercise != null) {
                            Spacer(modifier = Modifier.height(24.dp))
                            // When a rest comes next, the preview shows "Repos" with the rest
                            // length. Otherwise it shows the next exercise's name and duration.
                            // The bar reuses the current phase progress.
                            NextPhasePreview(
                                nextPhaseName = if (!isResting.value && currentExerciseIndex.value < exercises.size - 1 && restDuration > 0) "Repos" else nextExercise.name,
                                nextPhaseDuration = if (!isResting.value && currentExerciseIndex.value < exercises.size - 1 && restDuration > 0) "${restDuration}s" else "${nextExercise.duration}s",
                                modifier = Modifier.fillMaxWidth(),
                                progress = progress
                            )
                        }
                    }
                }

                // 3. Contrôles (En bas)
                Row(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp)
                        .padding(bottom = 20.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Bouton Principal
                    FlowControlButton(
                        onClick = remember {
                            {
                                // The remembered lambda captures the MutableState object itself,
                                // so it always reads the current value even though it is created
                                // only once.
                                isRunning.value = !isRunning.value
                            }
                        },
                        label = if (isRunning.value) "Pause" else "Démarrer",
                        modifier = Modifier.weight(1f),
                        isPrimary = true,
                        enabled = true
                    ) {
                        if (isRunning.value) {
                            Icon(
                                imageVector = Icons.Filled.Pause,
                                contentDescription = null,
                                tint = BackgroundDark,
                                modifier = Modifier.size(18.dp)
                            )
                        } else {
                            Icon(
                                imageVector = Icons.Filled.PlayArrow,
                                contentDescription = null,
                                tint = BackgroundDark,
                                modifier = Modifier.size(18.dp)
                            )
                        }
                    }

                    // Bouton Suivant (ou Terminer)
                    FlowControlButton(
                        onClick = remember {
                            {
                                // The button forces timeLeft to 0. If the timer is running, the
                                // tick effect relaunches into the phase-end branch at once. If it
                                // is paused, the transition waits until the timer is resumed.
                                timeLeft.value = 0 // Force passage au suivant
                            }
                        },
                        label = "Suivant",
                        modifier = Modifier.weight(0.7f),
                        isPrimary = false
                    ) {
                        Icon(
                            imageVector = Icons.Filled.SkipNext,
                            contentDescription = null,
                            modifier = Modifier.size(18.dp)
                        )
                    }
                }
            }
        } else {
            // --- ÉCRAN FIN ---
            androidx.compose.foundation.layout.Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .padding(24.dp),
                contentAlignment = Alignment.Center
            ) {
                // Shown once isFinished is true. This happens only through finishExercise, so
                // completion has already been reported when it appears.
                KinosGlassCard(
                    isHighlighted = true,
                    glowColor = GlowSuccess,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        modifier = Modifier.padding(24.dp)
                    ) {
                        Text(
                            text = "Bravo vous avez complété :",
                            style = MaterialTheme.typography.headlineSmall,
                            color = OnBackgroundDark
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                        // The stopwatch shows ticked seconds only, excluding any phase skipped
                        // with the next button.
                        val stopwatch = "Chrono : ${formatTime(totalElapsedTime.value)}"
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            Text(
                                text = name,
                                color = MaterialTheme.colorScheme.primary,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.bodyLarge
                            )
                            // Uses the singular "exercice" only when the list has at most one
                            // item, including an empty list.
                            Text(
                                text = "${exercises.size} ${if (exercises.size > 1) "exercices" else "exercice"}",
                                color = OnBackgroundDark
                            )
                            Text(
                                text = stopwatch,
                                color = MaterialTheme.colorScheme.secondary,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.bodyLarge
                            )
                        }
                        Spacer(modifier = Modifier.height(24.dp))
                        OutlinedButton(
                            onClick = {
                                if (fromFocusBreak) {
                                    // Same navigation as saveAndExit but without recording a
                                    // partial activity. That record is only written for unfinished
                                    // runs.
                                    navController.popBackStack("focusTimer", inclusive = false)
                                } else {
                                    navController.popBackStack()
                                }
                            },
                            modifier = Modifier.fillMaxWidth(),
                            colors = ButtonDefaults.outlinedButtonColors(
                                containerColor = MaterialTheme.colorScheme.primary,
                                contentColor = MaterialTheme.colorScheme.onPrimary
                            )
                        ) {
                            Text("Validé")
                        }
                    }
                }
            }
        }
    }
}


/**
 * Formats a count of seconds for the timer labels. Counts of a minute or more show as minutes and
 * zero-padded seconds.
 */
internal fun formatTime(seconds: Int): String {
    val minutes = seconds / 60
    val remainingSeconds = seconds % 60
    // Example: 125 gives minutes 2 and remainder 5, shown as "2:05".
    return if (minutes > 0) {
        String.format("%d:%02d", minutes, remainingSeconds)
    } else {
        // Under a minute shows bare seconds with no colon. Example: 45 shows as "45".
        seconds.toString()
    }
}
