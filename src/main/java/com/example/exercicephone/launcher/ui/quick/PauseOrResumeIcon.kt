/*
 * Draws one Material icon whose image and content description follow the paused flag, so it
 * recomposes whenever that state changes.
 */
package com.example.exercicephone.launcher.ui.quick

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class PauseOrResumeIcon(
    private val isPausedState: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(button: RowScope) {
        // When paused it shows a play arrow labelled "Reprendre"; otherwise it shows a pause
        // symbol labelled "Pause".
        Icon(
            imageVector = if (isPausedState.value) Icons.Default.PlayArrow else Icons.Default.Pause,
            contentDescription = if (isPausedState.value) "Reprendre" else "Pause",
        )
    }
}
