/*
 * Lists the breathing exercises and lets the user pick one and a session length before starting.
 * breathingExercises is the static catalog. BreathingSelectionScreen draws it in a lazy list
 * inside a transparent scaffold and keeps two state holders, the chosen exercise and a dialog
 * flag; it hands both to the list content, and the duration dialog reads them. ExerciseCard and
 * MiniBreathingVisualization render one entry. DurationSelectionDialog keeps its own minute count,
 * shows how many cycles fit and passes the minutes back through onConfirm, which runs
 * saveAndNavigate in a coroutine bound to the screen.
 */
package com.example.exercicephone.ui.screens.breathing

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.animateFloat
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.example.exercicephone.data.AppPreferencesManager
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.components.ModernWheelTimePicker
import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.ui.theme.DividerDark
import com.example.exercicephone.ui.theme.GlowPrimary
import com.example.exercicephone.ui.theme.GlowSecondary
import com.example.exercicephone.ui.theme.GlowTertiary
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundVariant
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.ui.theme.SurfaceDark
import com.example.exercicephone.viewmodel.HealthViewModel
import kotlinx.coroutines.launch

/**
 * Static catalog of eight exercises. The pattern string is display text only, and timing comes
 * from the four seconds fields, whose sum is one cycle: box breathing is 4+4+4+4 = 16 s. The
 * pattern digits do not always follow field order. In 4-7-8 the 7 is hold1Seconds and the 8 is
 * exhaleSeconds, and in 4-8-2 the 2 is hold2Seconds. accentColor also picks the card glow in
 * ExerciseCard.
 */
val breathingExercises = listOf(
    BreathingExercise(
        id = "coherence",
        name = "Cohérence cardiaque",
        description = "Équilibre le système nerveux",
        pattern = "5-5",
        inhaleSeconds = 5,
        exhaleSeconds = 5,
        hold1Seconds = 0,
        hold2Seconds = 0,
        accentColor = BreathingDesign.CalmBlue
    ),
    BreathingExercise(
        id = "478",
        name = "4-7-8",
        description = "Technique de relaxation profonde",
        pattern = "4-7-8",
        inhaleSeconds = 4,
        exhaleSeconds = 8,
        hold1Seconds = 7,
        hold2Seconds = 0,
        accentColor = BreathingDesign.DeepPurple
    ),
    BreathingExercise(
        id = "box",
        name = "Box Breathing",
        description = "Respiration carrée anti-stress",
        pattern = "4-4-4-4",
        inhaleSeconds = 4,
        hold1Seconds = 4,
        exhaleSeconds = 4,
        hold2Seconds = 4,
        accentColor = BreathingDesign.SoftGreen
    ),
    BreathingExercise(
        id = "wim",
        name = "Wim Hof",
        description = "Hyperventilation contrôlée",
        pattern = "2-2-2",
        inhaleSeconds = 2,
        hold1Seconds = 2,
        exhaleSeconds = 2,
        hold2Seconds = 0,
        accentColor = BreathingDesign.WarmAmber
    ),
    BreathingExercise(
        id = "relaxation",
        name = "Relaxation",
        description = "Apaisement profond",
        pattern = "4-6",
        inhaleSeconds = 4,
        exhaleSeconds = 6,
        hold1Seconds = 0,
        hold2Seconds = 0,
        accentColor = BreathingDesign.CalmBlue
    ),
    BreathingExercise(
        id = "energie",
        name = "Énergie",
        description = "Boost d'énergie naturel",
        pattern = "6-2-2-2",
        inhaleSeconds = 6,
        hold1Seconds = 2,
        exhaleSeconds = 2,
        hold2Seconds = 2,
        accentColor = BreathingDesign.WarmAmber
    ),
    BreathingExercise(
        id = "sommeil",
        name = "Sommeil",
        description = "Prépare au repos",
        pattern = "4-8-2",
        inhaleSeconds = 4,
        exhaleSeconds = 8,
        hold1Seconds = 0,
        hold2Seconds = 2,
        accentColor = BreathingDesign.DeepPurple
    ),
    BreathingExercise(
        id = "stress",
        name = "Anti-stress",
        description = "Calme immédiat",
        pattern = "3-3-6-3",
        inhaleSeconds = 3,
        hold1Seconds = 3,
        exhaleSeconds = 6,
        hold2Seconds = 3,
        accentColor = BreathingDesign.SoftGreen
    )
)

@Composable
fun BreathingSelectionScreen(
    navController: NavController,
    viewModel: HealthViewModel
) {
    val context = LocalContext.current
    // remember without keys builds the preferences manager once each time the screen enters
    // composition. The same instance goes to the list content and to saveAndNavigate.
    val prefsManager = remember { AppPreferencesManager(context) }
    // This scope is cancelled when the screen leaves composition, and that also cancels a
    // saveAndNavigate call that is still running.
    val scope = rememberCoroutineScope()
    val selectedDuration = remember { mutableStateOf(5) }
    // The dialog appears only when this flag is true and selectedExercise is non-null. The dismiss
    // path clears both.
    val showDurationDialog = remember { mutableStateOf(false) }
    val selectedExercise = remember { mutableStateOf<BreathingExercise?>(null) }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(BreathingDesign.DeepBlack)
    ) {
        // The transparent container lets the DeepBlack background of the enclosing Box show behind
        // both the app bar and the list.
        Scaffold(
            containerColor = Color.Transparent,
            topBar = {
                TopAppBar(
                    title = { Text("Respiration") },
                    navigationIcon = { NavigationIconButton(navController).invoke() },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = Color.Transparent,
                        navigationIconContentColor = OnSurfaceVariant,
                        titleContentColor = OnBackgroundDark
                    )
                )
            }
        ) { paddingValues ->
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
                contentPadding = PaddingValues(horizontal = 20.dp, vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Gets the same state holders that the dialog block below reads, so any value it
                // writes to them decides whether the dialog shows and for which exercise.
                BreathingExerciseListContent(prefsManager, selectedExercise, showDurationDialog).invoke(this)
            }
        }

        // Dialog de sélection de durée
        selectedExercise.value.takeIf { showDurationDialog.value }?.let { exercise ->
            DurationSelectionDialog(
                exercise = exercise,
                onDismiss = {
                    showDurationDialog.value = false
                    selectedExercise.value = null
                },
                onConfirm = { duration ->
                    scope.launch {
                        // Gets the minutes chosen in the dialog and the selectedExercise holder
                        // itself rather than its current value. It runs inside scope.launch, so it
                        // executes after the click handler has returned.
                        saveAndNavigate(prefsManager, navController, duration, selectedExercise)
                    }
                }
            )
        }
    }
}

/**
 * Draws one catalog entry as a fixed 100 dp glass card. isLastUsed both highlights the card and
 * adds the corner badge. The when compares Color values by equality, so DeepPurple and WarmAmber
 * share GlowTertiary, and any other accent falls back to GlowPrimary.
 */
@Composable
internal fun ExerciseCard(
    exercise: BreathingExercise,
    isLastUsed: Boolean,
    onClick: () -> Unit
) {
    val scale = remember { Animatable(1f) }

    KinosGlassCard(
        modifier = Modifier
            .fillMaxWidth()
            .height(100.dp),
        onClick = onClick,
        isHighlighted = isLastUsed,
        glowColor = when(exercise.accentColor) {
            BreathingDesign.CalmBlue -> GlowPrimary
            BreathingDesign.DeepPurple -> GlowTertiary
            BreathingDesign.SoftGreen -> GlowSecondary
            BreathingDesign.WarmAmber -> GlowTertiary
            else -> GlowPrimary
        },
        cornerRadius = 24.dp
    ) {
        // Effet de brillance subtil pour la dernière utilisation
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            if (isLastUsed) {
                // size is applied before padding, so the canvas draws in 60 − 2×12 = 36 dp. That
                // gives rings of 18 dp and 12 dp radius around a 3 dp dot, with alpha rising 0.2,
                // 0.5, 0.8 towards the center.
                Canvas(
                    modifier = Modifier
                        .size(60.dp)
                        .align(Alignment.TopEnd)
                        .padding(12.dp)
                ) {
                    drawCircle(
                        color = exercise.accentColor.copy(alpha = 0.2f),
                        radius = size.minDimension / 2,
                        center = center
                    )
                    drawCircle(
                        color = exercise.accentColor.copy(alpha = 0.5f),
                        radius = size.minDimension / 3,
                        center = center
                    )
                    drawCircle(
                        color = exercise.accentColor.copy(alpha = 0.8f),
                        radius = 3.dp.toPx(),
                        center = center
                    )
                }
            }

            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(20.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Mini visualisation
                MiniBreathingVisualization(
                    pattern = exercise.pattern,
                    color = exercise.accentColor
                )

                // The text column after this spacer has weight 1f, so it takes all the row width
                // left after the 40 dp visualization and these 16 dp.
                Spacer(modifier = Modifier.width(16.dp))

                // Contenu textuel
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = exercise.name,
                        color = BreathingDesign.PrimaryText,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Medium
                    )

                    Spacer(modifier = Modifier.height(4.dp))

                    // The pattern is shown as written in the catalog, in monospace and the accent
                    // color, independent of the seconds fields.
                    Text(
                        text = exercise.pattern,
                        color = exercise.accentColor,
                        fontSize = 14.sp,
                        fontFamily = FontFamily.Monospace,
                        letterSpacing = 2.sp
                    )

                    Spacer(modifier = Modifier.height(8.dp))

                    // The description is the last of three stacked lines inside the fixed card
                    // height, after the name and pattern and 12 dp of spacers.
                    Text(
                        text = exercise.description,
                        color = BreathingDesign.SecondaryText,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Light,
                        lineHeight = 18.sp
                    )
                }
            }
        }
    }
}

/**
 * Pulses a ring in a 40 dp box on a fixed rhythm. scale runs from 0.5 to 1 over 3000 ms and then
 * reverses, so one grow-and-shrink takes 6 s whatever the exercise's seconds fields are.
 */
@Composable
private fun MiniBreathingVisualization(
    pattern: String,
    color: Color
) {
    val infiniteTransition = rememberInfiniteTransition()
    val scale by infiniteTransition.animateFloat(
        initialValue = 0.5f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(3000, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        )
    )

    Box(
        modifier = Modifier.size(40.dp),
        contentAlignment = Alignment.Center
    ) {
        // Radii in the 40 dp box: the outer ring is 20 dp. The breathing ring is 0.4 × 40 × scale,
        // so 8 dp at scale 0.5 and 16 dp at 1, always inside the outer ring. The center dot is 3
        // dp.
        Canvas(modifier = Modifier.fillMaxSize()) {
            // Cercle extérieur
            drawCircle(
                color = color.copy(alpha = 0.1f),
                radius = size.minDimension / 2
            )

            // Cercle respirant
            drawCircle(
                color = color.copy(alpha = 0.3f),
                radius = 0.4f * (size.minDimension * scale)
            )

            // Point central
            drawCircle(
                color = color.copy(alpha = 0.8f),
                radius = 3.dp.toPx()
            )
        }
    }
}

/**
 * Lets the user choose whole minutes, shows how many full cycles fit and calls onConfirm with
 * those minutes. Its minute state is remembered inside the dialog, so each time the caller hides
 * and shows it again the value restarts at 5.
 */
@Composable
private fun DurationSelectionDialog(
    exercise: BreathingExercise,
    onDismiss: () -> Unit,
    onConfirm: (Int) -> Unit
) {
    val selectedDuration = remember { mutableStateOf(5) }
    // One cycle is the sum of all four phases, and the division below needs it to be non-zero. The
    // shortest cycle in the catalog is Wim Hof at 2+2+2+0 = 6 s.
    val cycleDuration = exercise.inhaleSeconds + exercise.hold1Seconds +
            exercise.exhaleSeconds + exercise.hold2Seconds
    // Integer division drops a partial last cycle. 5 min of 4-7-8 (19 s) gives 300 / 19 = 15,
    // while coherence (10 s) gives exactly 30, and a 0-minute choice gives 0. The value is
    // recomputed on every recomposition caused by the picker.
    val totalCycles = (selectedDuration.value * 60) / cycleDuration

    // confirmButton is an empty slot; the Annuler and Commencer buttons are drawn inside the text
    // slot instead. onDismissRequest shares onDismiss with Annuler.
    AlertDialog(
        onDismissRequest = onDismiss,
        modifier = Modifier
            .fillMaxWidth(0.95f)
            .clip(RoundedCornerShape(24.dp))
            .drawBehind(DividerBehindDraw),
        containerColor = SurfaceDark.copy(alpha = 0.95f),
        tonalElevation = 0.dp,
        confirmButton = {},
        text = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier.padding(horizontal = 24.dp, vertical = 20.dp),
                    verticalArrangement = Arrangement.Top
                ) {
                    Text(
                        text = exercise.name,
                        color = OnBackgroundDark,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.SemiBold,
                        letterSpacing = 0.2.sp
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    Box(
                        modifier = Modifier
                            .background(
                                color = exercise.accentColor.copy(alpha = 0.12f),
                                shape = RoundedCornerShape(12.dp)
                            )
                            .padding(horizontal = 20.dp, vertical = 8.dp)
                    ) {
                        Text(
                            text = exercise.pattern,
                            color = exercise.accentColor,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = FontFamily.Monospace,
                            letterSpacing = 3.sp
                        )
                    }

                    Spacer(modifier = Modifier.height(24.dp))
                    Text(
                        text = "Durée de la session",
                        color = OnBackgroundVariant,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                        letterSpacing = 0.2.sp
                    )
                    Spacer(modifier = Modifier.height(16.dp))

                    Box(modifier = Modifier.fillMaxWidth().height(180.dp)) {
                        // onValueChange divides the picker value by 60 with integer division
                        // before storing it as minutes, so 150 becomes 2. With minMinutes = 0 the
                        // stored duration can reach 0.
                        ModernWheelTimePicker(
                            minMinutes = 0,
                            maxMinutes = 30,
                            initialMinutes = selectedDuration.value,
                            onValueChange = { selectedDuration.value = it / 60 },
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                    // The transition runs whenever totalCycles changes. With catalog cycles of 6
                    // to 19 s, every one-minute step changes the count.
                    AnimatedContent(
                        targetState = totalCycles,
                        transitionSpec = AnimatedContentTransform,
                        label = "cycles"
                    ) { cycles -> with(CycleCountContent(exercise)) { Content(cycles) } }
                    Spacer(modifier = Modifier.height(16.dp))
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 4.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Calls the same onDismiss as a tap outside the dialog, so both paths
                        // clear the screen's flag and selected exercise.
                        OutlinedButton(
                            onClick = onDismiss,
                            modifier = Modifier
                                .weight(1f)
                                .height(48.dp),
                            shape = RoundedCornerShape(14.dp),
                            colors = ButtonDefaults.outlinedButtonColors(
                                contentColor = OnBackgroundDark
                            ),
                            border = BorderStroke(1.dp, DividerDark),
                            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 12.dp),
                            content = { Text("Annuler") }
                        )
                        // Passes the minute count held by this dialog. Nothing here hides the
                        // dialog; that is left to the caller's onConfirm.
                        Button(
                            onClick = { onConfirm(selectedDuration.value) },
                            modifier = Modifier
                                .weight(1f)
                                .height(48.dp),
                            shape = RoundedCornerShape(14.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = exercise.accentColor.copy(alpha = 0.95f),
                                contentColor = BackgroundDark
                            ),
                            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 12.dp),
                            content = { Text("Commencer") }
                        )
                    }
                }
            }
        }
    )
}
