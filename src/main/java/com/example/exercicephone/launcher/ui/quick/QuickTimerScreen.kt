/*
 * Runs a countdown held entirely in remembered Compose state: the chosen minutes, the seconds
 * left, and the running and paused flags. A LaunchedEffect keyed on the two flags takes one second
 * off per tick and clears the running flag at zero. The buttons pass those same state holders to
 * the StartTimer, TogglePause, StopTimer and ResetTimer handlers. Because the state is only
 * remembered, it lasts as long as the screen stays in composition.
 */
package com.example.exercicephone.launcher.ui.quick

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.exercicephone.ui.theme.BackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import kotlinx.coroutines.delay

/**
 * Minuteur rapide : choix de la durée, démarrage, pause, arrêt et remise à zéro.
 */
@Composable
fun QuickTimerScreen(onBack: () -> Unit) {
    val selectedMinutes = remember { mutableStateOf(5) }
    // Starts at 5 * 60 = 300 seconds, matching the five minutes preselected above.
    val timeLeftSeconds = remember { mutableStateOf(5 * 60) }
    val isRunning = remember { mutableStateOf(false) }
    val isPaused = remember { mutableStateOf(false) }
    // Any change to either flag cancels the running loop and starts a new one, so pausing stops
    // the count at once. The second that was in progress is not counted, and after resuming a full
    // 1000 ms passes before the next decrement.
    LaunchedEffect(isRunning.value, isPaused.value) {
        while (isRunning.value && !isPaused.value && timeLeftSeconds.value > 0) {
            delay(1000)
            timeLeftSeconds.value -= 1
        }
        // Runs whenever the loop ends, but only a count of 0 turns isRunning off; that change
        // relaunches the effect, and the new loop does not run.
        if (timeLeftSeconds.value == 0) isRunning.value = false
    }
    SwipeableQuickScreen(onBack = onBack) {
        Column(
            modifier = Modifier.fillMaxSize().background(BackgroundDark),
            verticalArrangement = Arrangement.spacedBy(24.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Minutes and seconds are both zero-padded: 300 shows "05:00" and 65 shows "01:05".
            Text(
                "%02d:%02d".format(timeLeftSeconds.value / 60, timeLeftSeconds.value % 60),
                color = OnBackgroundDark, fontSize = 64.sp, fontWeight = FontWeight.Thin
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The chips are disabled while the timer runs because enabled follows !isRunning,
                // so the duration cannot change mid-countdown.
                listOf(1, 5, 10, 15, 25).forEach { minutes ->
                    FilterChip(
                        selected = selectedMinutes.value == minutes,
                        onClick = { SelectMinutes(selectedMinutes)(minutes) },
                        label = { Text("$minutes min") },
                        enabled = !isRunning.value
                    )
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Which buttons appear depends only on isRunning, so a paused timer still counts
                // as running and keeps the pause and stop buttons.
                if (isRunning.value) {
                    IconButton(onClick = TogglePause(isPaused)) { PauseOrResumeIcon(isPaused)(this@Row) }
                    TextButton(onClick = StopTimer(isRunning, isPaused, selectedMinutes, timeLeftSeconds)) { Text("Arrêter", color = OnSurfaceVariant) }
                } else {
                    TextButton(onClick = StartTimer(selectedMinutes, timeLeftSeconds, isRunning, isPaused)) { Text("Démarrer", color = OnBackgroundDark) }
                    TextButton(onClick = ResetTimer(isRunning, isPaused, selectedMinutes, timeLeftSeconds)) { Text("Réinitialiser", color = OnSurfaceVariant) }
                }
            }
        }
    }
}
