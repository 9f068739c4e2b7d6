/*
 * Plays one audio file through an Android MediaPlayer and shows play/pause, a draggable progress
 * bar, elapsed and total time, and the transcription. The player and its state are remembered per
 * audioPath, so a new path builds a fresh player. A DisposableEffect keyed on the player prepares
 * it and takes its disposal result from MediaPlayerDisposable. While isPlaying is true, a
 * LaunchedEffect polls the position every 200 ms except during a drag; the drag listeners are
 * handed the same position state.
 */
package com.example.exercicephone.ui.components

import android.media.MediaPlayer
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.exercicephone.ui.theme.ErrorDark
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.ui.theme.Primary
import com.example.exercicephone.ui.theme.SurfaceVariantDark
import kotlinx.coroutines.delay

/** Lecteur d'une note vocale : lecture/pause, barre de progression à glisser et transcription. */
@Composable
fun NotesAudioPlayer(audioPath: String, transcription: String? = null, onDelete: (() -> Unit)? = null) {
    // All five values share the audioPath key, so they are replaced together when the path
    // changes.
    val mediaPlayer = remember(audioPath) { MediaPlayer() }
    val duration = remember(audioPath) { mutableStateOf(0) }
    val currentPosition = remember(audioPath) { mutableStateOf(0) }
    val isDragging = remember(audioPath) { mutableStateOf(false) }
    val isPlaying = remember(audioPath) { mutableStateOf(false) }

    DisposableEffect(mediaPlayer) {
        try {
            // prepare() is MediaPlayer's synchronous call, so duration is read only after the file
            // is ready. If any step throws, the error is logged and duration stays 0.
            mediaPlayer.setDataSource(audioPath)
            mediaPlayer.prepare()
            duration.value = mediaPlayer.duration
        } catch (e: Exception) {
            android.util.Log.e("NotesAudioPlayer", "Error preparing $audioPath", e)
        }
        // At the end of playback the flag drops, which also ends the polling loop, and the
        // position goes back to 0 so the bar empties.
        mediaPlayer.setOnCompletionListener {
            isPlaying.value = false
            currentPosition.value = 0
        }
        // The returned value is the effect's disposal result, run when the player is replaced or
        // the card leaves composition.
        MediaPlayerDisposable(mediaPlayer)
    }

    // Restarts on every play/pause change; while paused no loop runs, so the last polled position
    // stays on screen.
    LaunchedEffect(isPlaying.value) {
        while (isPlaying.value) {
            // Skipped during a drag so polling does not overwrite the position being dragged.
            if (!isDragging.value) currentPosition.value = mediaPlayer.currentPosition
            delay(200)
        }
    }

    KinosGlassCard(modifier = Modifier.fillMaxWidth(), cornerRadius = 18.dp, contentPadding = 8.dp) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = {
                try {
                    // The flag flips only when pause() or start() returns normally; any exception
                    // forces it to false so the icon shows play.
                    if (isPlaying.value) mediaPlayer.pause() else mediaPlayer.start()
                    isPlaying.value = !isPlaying.value
                } catch (e: Exception) {
                    isPlaying.value = false
                }
            }) {
                Icon(
                    if (isPlaying.value) Icons.Default.Pause else Icons.Default.PlayArrow,
                    contentDescription = if (isPlaying.value) "Pause" else "Lecture",
                    tint = Primary
                )
            }
            // The guard avoids dividing by a zero duration, which happens after a failed prepare.
            // Otherwise, 30000 ms out of 120000 gives 0.25.
            val progress = if (duration.value > 0) currentPosition.value.toFloat() / duration.value else 0f
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(6.dp)
                    .background(SurfaceVariantDark, RoundedCornerShape(3.dp))
                    .pointerInput(mediaPlayer) {
                        // Keying pointerInput on the player restarts gesture detection when the
                        // player changes. Only DragEndListener receives the player; the start and
                        // move listeners get state holders, and the move listener also gets the
                        // pointer scope, which carries the bar's size.
                        detectHorizontalDragGestures(
                            onDragStart = DragStartListener(isDragging),
                            onDragEnd = DragEndListener(mediaPlayer, isDragging, currentPosition),
                            onHorizontalDrag = DragSeekListener(this, duration, currentPosition)
                        )
                    }
            ) {
                // Clamped again because a position past the duration, or a negative one, would
                // give a fraction outside 0..1.
                Box(
                    Modifier
                        .fillMaxWidth(progress.coerceIn(0f, 1f))
                        .fillMaxHeight()
                        .background(Primary, RoundedCornerShape(3.dp))
                )
            }
            Text(
                "${formatAudioTime(currentPosition.value)} / ${formatAudioTime(duration.value)}",
                color = OnSurfaceVariant,
                fontSize = 11.sp,
                modifier = Modifier.padding(horizontal = 8.dp)
            )
            // Without onDelete, no delete button is shown.
            if (onDelete != null) {
                IconButton(onClick = onDelete) {
                    Icon(Icons.Default.Delete, contentDescription = "Supprimer", tint = ErrorDark)
                }
            }
        }
        TranscriptionText(transcription)
    }
}

/**
 * Shows whole minutes, then seconds padded to two digits, and minutes never roll into hours: 75500
 * gives "1:15" and 3723000 gives "62:03".
 */
private fun formatAudioTime(millis: Int): String = String.format("%d:%02d", millis / 60000, millis / 1000 % 60)
