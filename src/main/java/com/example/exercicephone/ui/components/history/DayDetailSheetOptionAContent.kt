/*
 * Shows a one-at-a-time carousel over a list of audio file paths, with back and forward buttons on
 * either side of a centre column. A remembered index picks the current path, and the buttons keep
 * it between 0 and size minus 1. Each change recomposes the counter and the player card for the
 * new path. A card is shown only if the path's file exists on disk.
 */
package com.example.exercicephone.ui.components.history

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.io.File

@Composable
internal fun ColumnScope.DayDetailSheetOptionAContent(
    allAudioPaths: List<String>
) {
    Column(
        modifier = Modifier.padding(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            "🎵 OPTION A - Carrousel",
            style = MaterialTheme.typography.labelMedium,
            modifier = Modifier.padding(bottom = 8.dp),
            fontWeight = FontWeight.Bold
        )

        // Starts at 0 and survives recomposition, but it is not keyed to allAudioPaths, so it
        // keeps its value when the list changes.
        var currentIndex by remember { mutableStateOf(0) }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The remembered lambda reads currentIndex through the state delegate at click time,
            // so it still sees the latest value.
            IconButton(
                onClick = remember {
                    { if (currentIndex > 0) currentIndex-- }
                },
                enabled = currentIndex > 0
            ) {
                Icon(Icons.Default.ArrowBack, "Précédent")
            }

            // 🔥 Afficher l'audio + transcription
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The counter is one-based. With an empty list it reads "Audio 1/0" and both
                // buttons are disabled, since 0 > 0 and 0 < -1 are both false.
                Text(
                    "Audio ${currentIndex + 1}/${allAudioPaths.size}",
                    style = MaterialTheme.typography.bodyMedium
                )

                // Skips the lookup when the index is past the end, which happens with an empty
                // list or after the list shrinks.
                if (currentIndex < allAudioPaths.size) {
                    val path = allAudioPaths[currentIndex]
                    // If the file at this path is missing, only the counter is shown.
                    if (File(path).exists()) {
                        AudioPlayerCardWithTranscription(
                            audioPath = path,
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                }
            }

            // With 3 paths, index 2 gives 2 < 2, which is false, so the button is disabled on the
            // last item.
            IconButton(
                onClick = {
                    if (currentIndex < allAudioPaths.size - 1) currentIndex++
                },
                enabled = currentIndex < allAudioPaths.size - 1
            ) {
                Icon(Icons.Default.ArrowForward, "Suivant")
            }
        }
    }
}
