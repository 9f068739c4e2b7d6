/*
 * Drives a recording through a JournalDataManager and draws live microphone levels while it runs.
 * The local isRecording flag gets its first value from the manager and after that changes only
 * from the button. A LaunchedEffect keyed on that flag samples getCurrentAmplitude every 100 ms
 * into a rolling list of 40 values and counts elapsed time, and the Canvas draws the list as bars.
 * Stopping, whether by the button or by leaving composition, passes the stopAudioRecording result
 * to onRecordingFinished.
 */
package com.example.exercicephone.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.exercicephone.data.JournalDataManager
import com.example.exercicephone.ui.theme.ErrorDark
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.ui.theme.Primary
import kotlinx.coroutines.delay

/**
 * Enregistreur du journal : démarre et arrête l'enregistrement de audioDataManager et dessine
 * l'amplitude du micro en barres. onRecordingFinished reçoit le chemin du fichier, ou null en cas
 * d'échec.
 */
@Composable
fun AudioRecorderWithVisualization(
    audioDataManager: JournalDataManager,
    onRecordingFinished: (String?) -> Unit,
    modifier: Modifier = Modifier
) {
    // Read from the manager once, at first composition, so a recording already under way shows as
    // running.
    var isRecording by remember { mutableStateOf(audioDataManager.isCurrentlyRecording()) }
    var elapsedMs by remember { mutableStateOf(0L) }
    var amplitudes by remember { mutableStateOf(listOf<Float>()) }

    // Restarts on every change of isRecording, so elapsedMs returns to 0 both when recording
    // starts and when it stops. Elapsed time is a count of 100 ms ticks (30 passes give 3000 ms)
    // and leaves out the time spent in each sample call.
    LaunchedEffect(isRecording) {
        elapsedMs = 0L
        while (isRecording) {
            // takeLast(40) keeps the newest 40 samples, matching the 40 slots the Canvas splits
            // its width into; until 40 have been collected, the bars fill from the left.
            amplitudes = (amplitudes + audioDataManager.getCurrentAmplitude()).takeLast(40)
            delay(100)
            elapsedMs += 100
        }
    }
    // Leaving the screen mid-recording keeps the file: it is handed on like a stop.
    DisposableEffect(Unit) {
        // The effect is keyed on Unit, so it is set up once, and onDispose calls the
        // onRecordingFinished captured at the first composition, not one passed in later.
        onDispose {
            if (audioDataManager.isCurrentlyRecording()) onRecordingFinished(audioDataManager.stopAudioRecording())
        }
    }

    KinosGlassCard(modifier = modifier, cornerRadius = 18.dp, isHighlighted = isRecording, glowColor = if (isRecording) ErrorDark else Primary) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            IconButton(onClick = {
                if (isRecording) {
                    // The flag is cleared before the stop call, and the bars are emptied so the
                    // next recording starts from a blank graph.
                    isRecording = false
                    onRecordingFinished(audioDataManager.stopAudioRecording())
                    amplitudes = emptyList()
                } else {
                    // A null from startAudioRecording leaves the flag false, so the mic icon stays
                    // and nothing is sampled.
                    isRecording = audioDataManager.startAudioRecording() != null
                }
            }) {
                Icon(
                    if (isRecording) Icons.Default.Stop else Icons.Default.Mic,
                    contentDescription = if (isRecording) "Arrêter" else "Enregistrer",
                    tint = if (isRecording) ErrorDark else Primary
                )
            }
            if (isRecording) {
                Canvas(modifier = Modifier.weight(1f).height(32.dp)) {
                    // Each sample gets one slot of width / 40. On a 400 px canvas the step is 10,
                    // bar 0 is centered at x = 5 and bar 39 at x = 395, and the 6 px strokes leave
                    // 4 px gaps.
                    val step = size.width / 40
                    // Each sample is taken as a fraction of the canvas height and drawn centered.
                    // On a 100 px tall canvas, 0.5 gives a bar from y = 25 to y = 75, and anything
                    // shorter than 2 px is drawn as a 2 px tick.
                    amplitudes.forEachIndexed { i, a ->
                        val h = (size.height * a).coerceAtLeast(2f)
                        val x = i * step + step / 2
                        drawLine(ErrorDark, Offset(x, (size.height - h) / 2), Offset(x, (size.height + h) / 2), strokeWidth = step * 0.6f)
                    }
                }
                // formatTime receives the tick count, not a clock reading.
                Text(audioDataManager.formatTime(elapsedMs), color = ErrorDark, fontSize = 13.sp)
            } else {
                Text("Enregistrer un audio", color = OnSurfaceVariant, fontSize = 14.sp)
            }
        }
    }
}
