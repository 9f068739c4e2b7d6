/*
 * Draws the header of one audio row: a play or stop icon beside a numbered label, with a hint text
 * at the far end. Its look depends on the shared playingIndex state, so when that state moves to
 * or away from this row's index, Compose redraws the row and the icon flips.
 */
package com.example.exercicephone.ui.components.history

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class AudioRowContent(
    private val index: Int,
    private val playingIndex: MutableState<Int>
) {
    @Composable
    fun ColumnScope.Content() {
        // SpaceBetween pushes the icon-and-label group to the start and the hint text to the end.
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The row counts as playing only when playingIndex equals its own index, so -1 or
                // another row's index shows the play icon.
                val icon = if (playingIndex.value == index) Icons.Default.Stop else Icons.Default.PlayArrow
                Icon(
                    icon,
                    if (playingIndex.value == index) "Stop" else "Play",
                    tint = MaterialTheme.colorScheme.primary
                )
                // index is zero-based, so index 0 shows "Audio 1".
                Text("Audio ${index + 1}", style = MaterialTheme.typography.bodyMedium)
            }

            Text(
                "Cliquer pour écouter",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
