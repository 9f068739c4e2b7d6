/*
 * Plays one journal recording through JournalDataManager, with a play/pause button, a progress
 * bar, elapsed and total time, and a delete button. Two local flags give three states: playing,
 * paused, or neither (stopped). Position is polled every 200 ms only while playing. The completion
 * callback resets everything. Leaving the composition stops playback if this player had started
 * it.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.exercicephone.data.JournalDataManager
import com.example.exercicephone.ui.components.KinosGlassCard
import com.example.exercicephone.ui.theme.ErrorDark
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.ui.theme.Primary
import kotlinx.coroutines.delay

/** Lecteur d'un enregistrement du journal, sur le lecteur partagé de audioDataManager. */
@Composable
fun AudioPlayerComponent(
    audioPath: String,
    audioDataManager: JournalDataManager,
    onDelete: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The duration is read once per audioPath. A new path reads it again; a new path also stops
    // any playback this player had started.
    val duration = remember(audioPath) { audioDataManager.getAudioDuration(audioPath) }
    var isPlaying by remember { mutableStateOf(false) }
    var isPaused by remember { mutableStateOf(false) }
    // The position is shown in the same unit as the duration, since both go through formatTime and
    // their ratio drives the bar.
    var position by remember { mutableStateOf(0L) }

    // The effect restarts whenever isPlaying changes. When it turns false the loop ends and
    // position keeps its last polled value, which is what stays on screen during a pause.
    LaunchedEffect(isPlaying) {
        while (isPlaying) {
            position = audioDataManager.getCurrentAudioPosition()
            delay(200)
        }
    }
    // stopAudioPlayback is called only when this player had started playback. The dispose lambda
    // reads the current flags, so an idle player never stops the shared playback.
    DisposableEffect(audioPath) {
        onDispose { if (isPlaying || isPaused) audioDataManager.stopAudioPlayback() }
    }

    KinosGlassCard(modifier = modifier, cornerRadius = 14.dp, contentPadding = 8.dp) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            IconButton(onClick = {
                when {
                    // The flags flip only when pauseResumeAudioPlayback returns true. isPaused is
                    // set from the old isPlaying before isPlaying is inverted. Playing therefore
                    // becomes paused, and paused becomes playing.
                    isPlaying || isPaused -> if (audioDataManager.pauseResumeAudioPlayback()) {
                        isPaused = isPlaying
                        isPlaying = !isPlaying
                    }
                    else -> isPlaying = audioDataManager.playAudioFile(audioPath) {
                        isPlaying = false
                        isPaused = false
                        position = 0L
                    }
                }
            }) {
                Icon(
                    if (isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
                    contentDescription = if (isPlaying) "Pause" else "Lecture",
                    tint = Primary
                )
            }
            // The bar shows position over duration, clamped to 0..1. For example, 30000 of 120000
            // gives 0.25. A duration of zero or below keeps the bar empty.
            LinearProgressIndicator(
                progress = { if (duration > 0) (position.toFloat() / duration).coerceIn(0f, 1f) else 0f },
                modifier = Modifier.weight(1f),
                color = Primary
            )
            Text(
                "${audioDataManager.formatTime(position)} / ${audioDataManager.formatTime(duration)}",
                color = OnSurfaceVariant,
                fontSize = 11.sp
            )
            // Delete only calls onDelete and does not stop playback itself.
            IconButton(onClick = onDelete) {
                Icon(Icons.Default.Delete, contentDescription = "Supprimer", tint = ErrorDark)
            }
        }
    }
}
