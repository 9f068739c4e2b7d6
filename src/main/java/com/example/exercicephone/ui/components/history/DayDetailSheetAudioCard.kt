/*
 * Shows one clickable card per audio path whose file exists on disk, all sharing a single
 * remembered MediaPlayer. A shared playingIndex state selects which card gets the tinted primary
 * background. Each card's click handler is built from PlayAudioAction with its index, the player,
 * its path and that state. AudioRowContent draws the card body from the same index and state.
 */
package com.example.exercicephone.ui.components.history

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
 fun ColumnScope.DayDetailSheetAudioCard(allAudioPaths: List<String>) {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        androidx.compose.material3.Text(
            "🎵 OPTION B - Boutons simples",
            style = androidx.compose.material3.MaterialTheme.typography.labelMedium,
            fontWeight = androidx.compose.ui.text.font.FontWeight.Bold
        )

        // MediaPlayer
        val mediaPlayer = remember { android.media.MediaPlayer() }
        // Releases the player when this composable leaves the composition; the key is the
        // remembered instance, so this is set up once per player.
        DisposableEffect(mediaPlayer) { onDispose { mediaPlayer.release() } }
        // Starts at -1 so that no card is highlighted, because forEachIndexed never yields a
        // negative index.
        val playingIndex = remember { androidx.compose.runtime.mutableStateOf(-1) }

        // Missing files are skipped but keep their index: for paths [a, b, c] with b missing, the
        // cards use indices 0 and 2.
        allAudioPaths.forEachIndexed { index, audioPath ->
            if (java.io.File(audioPath).exists()) {
                // Recomposes when playingIndex changes, so the highlight follows the state.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = PlayAudioAction(index, mediaPlayer, audioPath, playingIndex)),
                    colors = CardDefaults.cardColors(
                        containerColor = if (playingIndex.value == index) {
                            androidx.compose.material3.MaterialTheme.colorScheme.primary.copy(alpha = 0.2f)
                        } else {
                            androidx.compose.material3.MaterialTheme.colorScheme.surface
                        }
                    )
                ) {
                    with(AudioRowContent(index, playingIndex)) { Content() }
                }
            }
        }
    }
}
