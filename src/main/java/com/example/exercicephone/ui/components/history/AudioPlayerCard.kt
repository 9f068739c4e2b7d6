/*
 * Plays a local audio file inside a Compose card with play/pause, a seek bar drawn as fixed bars,
 * a speed menu and an optional collapsible transcription. AudioPlayerCardWithTranscription reads a
 * stored transcription for the path and passes it to AudioPlayerCard. AudioPlayerCard keeps one
 * MediaPlayer per audioPath. One effect prepares it asynchronously, another polls its position
 * every 100 ms while playing, and a disposable effect stops and releases it when the path changes
 * or the card leaves composition. The Compose state values isPlaying, currentPosition, duration
 * and playbackSpeed are what the button, waveform and labels read, and the click handlers and
 * player callbacks write them.
 */
package com.example.exercicephone.ui.components.history

import android.content.Context
import android.media.MediaPlayer
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

@Composable
fun AudioPlayerCardWithTranscription(
    audioPath: String,
    modifier: Modifier = Modifier
) {
    // The context is needed only to open the SharedPreferences file named "AudioTranscriptions".
    val context = LocalContext.current
    // Starts as null, so the first frame always renders without a transcription card, and the card
    // appears once the lookup below fills this in.
    var transcription by remember { mutableStateOf<String?>(null) }
    
    // Charger la transcription depuis SharedPreferences si disponible
    LaunchedEffect(audioPath) {
        val prefs = context.getSharedPreferences("AudioTranscriptions", Context.MODE_PRIVATE)
        // The key depends only on String.hashCode of the path, so two paths with equal hashes
        // would read the same entry.
        val key = "transcript_${audioPath.hashCode()}"
        // getString returns null when the key is absent, which leaves the card hidden.
        transcription = prefs.getString(key, null)
    }
    
    AudioPlayerCard(
        audioPath = audioPath,
        transcription = transcription,
        modifier = modifier
    )
}

@Composable
fun AudioPlayerCard(
    audioPath: String,
    transcription: String? = null,
    modifier: Modifier = Modifier
) {
    var isPlaying by remember { mutableStateOf(false) }
    // Position in milliseconds, written by the polling loop, by seeks and by the completion
    // listener.
    var currentPosition by remember { mutableStateOf(0) }
    // Duration in milliseconds, which stays 0 until the prepared callback fires.
    var duration by remember { mutableStateOf(0) }
    var isLoading by remember { mutableStateOf(false) }
    var playbackSpeed by remember { mutableStateOf(1.0f) }
    var showSpeedMenu by remember { mutableStateOf(false) }
    var showTranscription by remember { mutableStateOf(false) }

    // Keyed on audioPath like the DisposableEffect below, so each new path gets a fresh player
    // while the old one is released; the two keys must change together, because a released player
    // cannot be reused.
    val mediaPlayer = remember(audioPath) { MediaPlayer() }

    // Initialiser le MediaPlayer
    LaunchedEffect(audioPath) {
        try {
            val file = File(audioPath)
            // When the file is missing, nothing is set up, so duration stays 0 and the time label
            // reads 0:00.
            if (file.exists()) {
                // Returns the player to the idle state, which setDataSource requires.
                mediaPlayer.reset()
                mediaPlayer.setDataSource(audioPath)
                // Returns at once, and the length is only known once the prepared listener runs.
                mediaPlayer.prepareAsync()
                
                mediaPlayer.setOnPreparedListener { mp ->
                    duration = mp.duration
                }
                
                // Resetting currentPosition to 0 makes the next play start without a seek, and
                // resetting playbackSpeed makes the label show 1.0x again and the next start set the
                // player back to it.
                mediaPlayer.setOnCompletionListener {
                    isPlaying = false
                    currentPosition = 0
                    // Réinitialiser la vitesse à 1.0x
                    playbackSpeed = 1.0f
                }
            }
        } catch (e: Exception) {
            // Erreur ignorée
        }
    }

    // Mettre à jour la position de lecture
    LaunchedEffect(isPlaying) {
        // Changing isPlaying cancels this effect and starts a new one, so setting it to false ends
        // the loop; with false the new run exits immediately, and isActive stops the loop after
        // cancellation.
        while (isPlaying && isActive) {
            // Because of the 100 ms delay, this value can trail the real player position by up to
            // about a tenth of a second.
            currentPosition = mediaPlayer.currentPosition
            delay(100)
        }
    }

    // Nettoyer le MediaPlayer quand le composable est détruit
    DisposableEffect(audioPath) {
        onDispose {
            // The next path's player starts paused, at its beginning.
            isPlaying = false
            currentPosition = 0
            try {
                if (mediaPlayer.isPlaying) {
                    mediaPlayer.stop()
                }
                // After release the player holds no native resources and must not be used again;
                // reset comes first to leave it idle.
                mediaPlayer.reset()
                mediaPlayer.release()
            } catch (e: IllegalStateException) {
                // Ignorer si le MediaPlayer est déjà dans un état invalide
            }
        }
    }

    // Stacks the player row and the optional transcription card 8 dp apart.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Lecteur audio
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp)
                .background(Color(0xFF2A2A2E), RoundedCornerShape(12.dp))
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Bouton play/pause
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clip(CircleShape)
                    .background(Color(0xFFB3D9FF).copy(alpha = if (isPlaying) 0.5f else 0.3f))
                    .clickable {
                        // Pausing keeps the player's position, and currentPosition keeps the last
                        // polled value.
                        if (isPlaying) {
                            mediaPlayer.pause()
                            isPlaying = false
                        } else {
                            try {
                                // Resuming seeks to the last position shown; for example, if the
                                // last poll read 4150 ms but the player paused at 4210 ms,
                                // playback resumes at 4150 ms.
                                if (currentPosition > 0) {
                                    mediaPlayer.seekTo(currentPosition)
                                }
                                mediaPlayer.start()
                                isPlaying = true
                                // Appliquer la vitesse si elle a changé
                                if (mediaPlayer.playbackParams.speed != playbackSpeed) {
                                    mediaPlayer.playbackParams = mediaPlayer.playbackParams.apply {
                                        setSpeed(playbackSpeed)
                                    }
                                }
                            } catch (e: Exception) {
                                // Erreur ignorée
                            }
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                // The glyph follows the isPlaying state, not the player's own isPlaying flag.
                Text(
                    text = if (isPlaying) "⏸" else "▶",
                    color = Color(0xFFB3D9FF),
                    fontSize = 20.sp
                )
            }

            // Durée
            Text(
                text = formatTime(duration),
                color = Color.Gray,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodyMedium
            )

            // Waveform
            AudioWaveform(
                progress = if (duration > 0) currentPosition.toFloat() / duration.toFloat() else 0f,
                isPlaying = isPlaying,
                onSeek = { progress ->
                    val newPosition = (duration * progress).toInt()
                    try {
                        // newPosition is the fraction times the duration; for example, 0.25 of
                        // 90000 ms gives 22500 ms, and while duration is 0 every seek goes to 0.
                        mediaPlayer.seekTo(newPosition)
                        // Setting this directly moves the waveform at once instead of waiting for
                        // the next poll.
                        currentPosition = newPosition
                    } catch (e: Exception) {
                        // Erreur ignorée
                    }
                },
                modifier = Modifier.weight(1f).height(32.dp)
            )

            // Bouton de vitesse
            Box(
                contentAlignment = Alignment.TopStart
            ) {
                // Float toString gives labels such as "1.25x", and "1.0x" for normal speed.
                Text(
                    text = "${playbackSpeed}x",
                    color = Color(0xFFB3D9FF),
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.bodySmall,
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color(0xFFB3D9FF).copy(alpha = 0.15f))
                        .clickable { showSpeedMenu = !showSpeedMenu }
                        .padding(horizontal = 8.dp, vertical = 4.dp)
                )

                // Opened and closed through showSpeedMenu; tapping outside the menu calls
                // onDismissRequest, which closes it.
                DropdownMenu(
                    expanded = showSpeedMenu,
                    onDismissRequest = { showSpeedMenu = false },
                    modifier = Modifier.background(
                        Color(0xFF2A2A2E),
                        RoundedCornerShape(8.dp)
                    )
                ) {
                    // The items are compared with playbackSpeed by exact float equality, which
                    // works because both come from these same literals.
                    listOf(0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f).forEach { speed ->
                        DropdownMenuItem(
                            text = {
                                Text(
                                    text = "${speed}x",
                                    color = if (speed == playbackSpeed) Color(0xFFB3D9FF) else Color.White,
                                    fontWeight = if (speed == playbackSpeed) FontWeight.Bold else FontWeight.Normal
                                )
                            },
                            onClick = {
                                playbackSpeed = speed
                                if (mediaPlayer.isPlaying) {
                                    // Changing playbackParams while playing takes effect
                                    // immediately; otherwise only the state is updated.
                                    mediaPlayer.playbackParams = mediaPlayer.playbackParams.apply {
                                        setSpeed(speed)
                                    }
                                }
                                showSpeedMenu = false
                            }
                        )
                    }
                }
            }
        }

        // Transcription (si disponible)
        transcription?.let { trans ->
            if (trans.isNotBlank()) {
                // Shown only for a non-blank transcription. Tapping anywhere on the card toggles
                // showTranscription, which drives both the arrow and the animated text.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 4.dp)
                        .clickable { showTranscription = !showTranscription },
                    shape = RoundedCornerShape(8.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = Color(0xFF2A2A2E).copy(alpha = 0.5f)
                    )
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(12.dp)
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(8.dp)
                            ) {
                                Text(
                                    text = "📝",
                                    fontSize = 14.sp
                                )
                                Text(
                                    text = "Transcription",
                                    color = Color(0xFFB3D9FF),
                                    fontWeight = FontWeight.Medium,
                                    style = MaterialTheme.typography.bodySmall
                                )
                            }
                            Text(
                                text = if (showTranscription) "▼" else "▶",
                                color = Color(0xFFB3D9FF).copy(alpha = 0.6f),
                                fontSize = 12.sp
                            )
                        }
                        
                        // The text expands and fades in when showTranscription is true, and
                        // shrinks and fades out when it is false.
                        AnimatedVisibility(
                            visible = showTranscription,
                            enter = expandVertically() + fadeIn(),
                            exit = shrinkVertically() + fadeOut()
                        ) {
                            Text(
                                text = trans,
                                color = Color(0xFFB3D9FF),
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun AudioWaveform(
    progress: Float,
    isPlaying: Boolean,
    onSeek: (Float) -> Unit = {},
    modifier: Modifier = Modifier
) {
    // Génère des barres du waveform avec hauteurs variables
    val waveHeights = remember {
        // Thirty fixed heights, each a fraction of the row height, so every file shows the same
        // shape whatever its audio.
        listOf(
            0.3f, 0.6f, 0.4f, 0.8f, 0.5f, 0.9f, 0.4f, 0.7f,
            0.5f, 0.6f, 0.8f, 0.4f, 0.6f, 0.3f, 0.7f, 0.5f,
            0.8f, 0.6f, 0.4f, 0.7f, 0.5f, 0.8f, 0.3f, 0.6f,
            0.7f, 0.4f, 0.9f, 0.5f, 0.6f, 0.4f
        )
    }
    
    Row(
        modifier = modifier
            .pointerInput(Unit) {
                // The tap x position is divided by the width and clamped; for example, a tap at 75
                // px on a 300 px row seeks to 0.25.
                detectTapGestures(
                    onTap = { offset ->
                        onSeek((offset.x / size.width).coerceIn(0f, 1f))
                    }
                )
            }
            .pointerInput(Unit) {
                // Each drag event calls onSeek, so the player seeks repeatedly while the finger
                // moves.
                detectHorizontalDragGestures(
                    onDragEnd = {},
                    onHorizontalDrag = { change, _ ->
                        onSeek((change.position.x / size.width).coerceIn(0f, 1f))
                    }
                )
            },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(2.dp)
    ) {
        waveHeights.forEachIndexed { index, height ->
            val barProgress = index.toFloat() / waveHeights.size
            // Bar i is lit when i/30 <= progress; for example, progress 0.5 lights bars 0 through
            // 15, and bar 0 is lit even at progress 0.
            val isActiveBar = barProgress <= progress

            // The equal weights give every bar the same width, and the height fraction sets its
            // height inside the row.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(height)
                    .clip(RoundedCornerShape(2.dp))
                    .background(
                        if (isActiveBar) {
                            Color(0xFFB3D9FF).copy(alpha = 0.8f)
                        } else {
                            Color.Gray.copy(alpha = 0.3f)
                        }
                    )
            )
        }
    }
}

private fun formatTime(milliseconds: Int): String {
    // Integer division drops any leftover milliseconds; for example, 3725000 ms is 3725 s, which
    // gives 5 seconds.
    val seconds = (milliseconds / 1000) % 60
    // Taking the result modulo 60 wraps lengths of an hour or more; for example, 3725 s gives 62
    // minutes and shows as "2:05".
    val minutes = (milliseconds / 1000 / 60) % 60
    return String.format("%d:%02d", minutes, seconds)
}
