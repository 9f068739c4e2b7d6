/*
 * Holds a composable that draws a compact header row with a small emoji beside a title and a
 * subtitle stacked beneath it. The title keeps its inherited style, while the subtitle is dimmed
 * with onSurfaceVariant and set in bodySmall, giving two visual levels.
 */
package com.example.exercicephone.ui.screens.domains

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal val lambda1: @Composable () -> Unit = {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The emoji is 20 sp here, smaller than the 32 sp used in the card row.
        Text(
            text = "🎨",
            modifier = Modifier,
            color = Color.Unspecified,
            fontSize = 20.sp
        )
        Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Color.Unspecified leaves the title's colour to the surrounding content colour.
            Text(
                text = "Nouvelle session",
                modifier = Modifier,
                color = Color.Unspecified
            )
            Text(
                text = "Créer une session personnalisée",
                modifier = Modifier,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
