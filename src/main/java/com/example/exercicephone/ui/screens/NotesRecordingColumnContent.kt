/*
 * Builds and returns a composable lambda that a caller runs as the ColumnScope content of a
 * recording card, so reading the two MutableState values happens inside that caller's composition
 * and changes to them trigger recomposition. It only reads the states and never changes them. It
 * shows a mic or stop icon with a matching label, plus an elapsed-time line while recording.
 */
package com.example.exercicephone.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.exercicephone.ui.theme.ErrorDark
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.ui.theme.Primary

/**
 * Column content for audio recording card.
 */
@Composable
internal fun NotesRecordingColumnContent(
    isRecording: MutableState<Boolean>,
    recordingDuration: MutableState<Int>,
): @Composable ColumnScope.() -> Unit {
    // Used as the ColumnScope content of the glass card
    return {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Icon and tint switch together on isRecording: Stop tinted ErrorDark while recording,
            // Mic tinted Primary otherwise. The null description leaves the Text label as the only
            // spoken meaning.
            Icon(
                imageVector = if (isRecording.value) {
                    Icons.Filled.Stop
                } else {
                    Icons.Filled.Mic
                },
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = if (isRecording.value) ErrorDark else Primary,
            )
            // The fixed 12dp gap keeps the label clear of the icon inside the centered Row.
            Spacer(modifier = Modifier.width(12.dp))
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = if (isRecording.value) "Arrêter l'enregistrement" else "Enregistrer un audio",
                    color = OnBackgroundDark,
                    fontWeight = FontWeight.Medium,
                )
                // The time line is composed only while recording. The duration is split as a
                // seconds count, so 125 gives minutes 2 and seconds "05", shown as "2:05". Only
                // seconds are zero-padded, so 600 shows "10:00". String.format uses the default
                // locale.
                if (isRecording.value) {
                    val minutes = recordingDuration.value / 60
                    val seconds = String.format("%02d", recordingDuration.value % 60)
                    Text(
                        text = "$minutes:$seconds",
                        color = OnSurfaceVariant,
                        fontSize = 12.sp,
                    )
                }
            }
        }
    }
}
